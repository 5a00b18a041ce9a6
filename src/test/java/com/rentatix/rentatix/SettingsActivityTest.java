/*
 * Signs a named user in, opens the settings screen, and checks the user label and which of the two
 * buttons is enabled. It then clicks sign off and follows it: the login screen is started, a
 * listener added to the session hears the sign-off finish, the session becomes a guest, and the
 * stored user name is removed. Last, it starts the session again and waits for it to become a
 * super guest.
 */
package com.rentatix.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.data.SessionManager;
import com.rentatix.rentatix.interfaces.ProgressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsTheUserAndSignsOut() throws Exception {
        DataManager manager = TestServer.dataManager();
        SessionManager session = TestServer.signIn("strider").getSessionManager();

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("strider", ((TextView) settings.findViewById(R.id.rentatix_lblUser)).getText().toString());
        assertFalse(settings.findViewById(R.id.rentatix_btnSignIn).isEnabled());
        assertTrue(settings.findViewById(R.id.rentatix_btnSignOff).isEnabled());

        // A one-element array lets the anonymous listener set a flag that the await lambda reads,
        // since captured locals must be effectively final.
        final boolean[] signedOut = { false };
        session.addListener(new ProgressListener() {
            public void onStarted() { }
            public void onProgressChanged(int error) { }
            public void onFinished() { signedOut[0] = true; }
        });
        settings.findViewById(R.id.rentatix_btnSignOff).performClick();
        // The login screen is checked at once, before the sign-off has finished.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        TestServer.await(() -> signedOut[0]);
        assertTrue(session.isGuest());
        // Signing off clears the "UserName" preference, not just the in-memory session.
        assertNull(manager.getPreferences().getString("UserName", null));

        // requests still run after signing out: the next start registers a new guest
        session.start();
        TestServer.await(session::isSuperGuest);
    }
}
