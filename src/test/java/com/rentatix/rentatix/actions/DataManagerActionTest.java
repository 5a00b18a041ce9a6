/*
 * Checks that a DataManager action's result and its failure each reach the callback, against the
 * replacement server with a fresh guest install.
 */
package com.rentatix.rentatix.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.TestServer;
import com.rentatix.rentatix.TestServer.Outcome;
import com.rentatix.rentatix.application.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagerActionTest {

    @Test
    public void resultAndFailureReachTheCallback() throws Exception {
        DataManager manager = TestServer.dataManager();

        Outcome<Channel> added = new Outcome<Channel>();
        // The callback goes in through the constructor here; Outcome.await then runs the main
        // looper until onFinished or onFailed has fired.
        manager.execute(new AddChannelAction(null, "Harbour walks", "Along the quay", added));
        Channel channel = (Channel) added.await().result;
        assertNull(added.error);
        assertEquals("Harbour walks", channel.getName());
        // The owner is the guest whose session TestServer.dataManager started.
        assertEquals(manager.getSessionManager().getUserName(), channel.getOwnerUsername());

        // the server refuses a rating above 5 with a 400
        Outcome<String> rated = new Outcome<String>();
        RateChannelAction rating = new RateChannelAction(channel.getUuid(), 9f);
        rating.setCallback(rated);
        manager.execute(rating);
        assertNull(rated.await().result);
        // The refused rating reaches onFailed, so result stays null and the error carries this
        // message resource.
        assertEquals(R.string.rentatix_InvalidUsernameOrPassword, rated.error.getResourceId());
    }
}
