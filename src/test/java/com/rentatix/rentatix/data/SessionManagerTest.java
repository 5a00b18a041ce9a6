/*
 * Checks that the session layer keeps actions working when the server's replies change the
 * session: a base URL that is redirected, and a session cookie lost between actions. Each test
 * then runs a real action through Outcome and expects a result, not an error.
 */
package com.rentatix.rentatix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.TestServer;
import com.rentatix.rentatix.TestServer.Outcome;
import com.rentatix.rentatix.actions.AddChannelAction;
import com.rentatix.rentatix.actions.ChannelSearchAction;
import com.rentatix.rentatix.application.DataManager;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void serverRootHandsOverTheBaseUrl() throws Exception {
        // The base URL is set to an address that is not the test server's, before the data manager
        // registers.
        SessionManager.baseUrl = "http://127.0.0.1:9";
        DataManager manager = TestServer.dataManager();

        // the guest registration at the server root was answered with a 301 to the server itself
        assertEquals(TestServer.url(), SessionManager.baseUrl);
        Outcome<Channel> added = new Outcome<Channel>().run(manager, new AddChannelAction(null, "Hand-over", "", null));
        // An action on the new base URL completes with no error.
        assertNull(added.error);
    }

    @Test
    public void lostSessionLogsInAgainSilently() throws Exception {
        DataManager manager = TestServer.dataManager();

        // 401: the server no longer knows the client, which holds no session cookie
        cookies(manager).clear();
        // Even with the cookie store cleared, the add returns a channel and no error.
        Outcome<Channel> added = new Outcome<Channel>().run(manager, new AddChannelAction(null, "Night market", "", null));
        assertNull(added.error);
        assertNotNull(added.result);

        // 403: a reply without the user header, to a user who is not a guest
        cookies(manager).clear();
        Outcome<List<Channel>> found = new Outcome<List<Channel>>().run(manager, new ChannelSearchAction("Night", null));
        assertNull(found.error);
        // The search still returns exactly the one channel made above, "Night market".
        assertEquals(1, ((List<?>) found.result).size());
    }

    private static CookieStore cookies(DataManager manager) throws Exception {
        // requestManager's httpContext field is read by reflection. Its cookie store is kept under
        // HttpClient's "http.cookie-store" attribute, so clearing that store drops the session
        // cookie.
        HttpContext httpContext = ReflectionHelpers.getField(manager.getSessionManager().requestManager, "httpContext");
        return (CookieStore) httpContext.getAttribute("http.cookie-store");
    }
}
