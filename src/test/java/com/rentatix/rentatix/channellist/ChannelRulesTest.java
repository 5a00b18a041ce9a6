/*
 * Exercises the channels screen's rules against the replacement server: the subscription checkbox
 * with its confirmation and failed save, the privacy toggle and delete button by ownership, and a
 * shown list following repository changes. Each test sets users up with ChannelsTest's helpers and
 * opens a ChannelsTabBar. It waits until the channel's name appears in the list from stored, then
 * starts a tab's activity through TestServer.tab and waits for its channels to load.
 */
package com.rentatix.rentatix.channellist;

import static com.rentatix.rentatix.channellist.ChannelsTest.info;
import static com.rentatix.rentatix.channellist.ChannelsTest.owner;
import static com.rentatix.rentatix.channellist.ChannelsTest.row;
import static com.rentatix.rentatix.channellist.ChannelsTest.stored;
import static com.rentatix.rentatix.channellist.ChannelsTest.tabBar;
import static com.rentatix.rentatix.channellist.ChannelsTest.viewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ChannelPrivacy;
import com.rentatix.rentatix.CustomAlertDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.TestServer;
import com.rentatix.rentatix.actions.AddChannelAction;
import com.rentatix.rentatix.actions.ChangePrivacyAction;
import com.rentatix.rentatix.actions.RemoveChannelTask;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.repository.ChannelRepository;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    @Test
    public void unsubscribingAsksFirstAndAFailedSaveStillLetsTheUserLeave() throws Exception {
        // The owner makes the channel; the viewer's manager is the one whose repository is checked
        // below.
        owner("ferryman", "River Crossing");
        DataManager manager = viewer("rower");
        List<String> stored = stored(manager);
        ChannelsTabBar bar = tabBar();
        TestServer.await(() -> stored.contains("River Crossing"));
        RecentListView recent = TestServer.tab(bar, bar.getString(R.string.rentatix_recentTab));
        TestServer.await(() -> recent.channels != null);
        // Tapping row 0's box and pressing back saves it; the second visit below finds the box
        // checked.
        row(recent, 0).findViewById(R.id.rentatix_list_checkbox).performClick();
        recent.onBackPressed();
        TestServer.await(bar::isFinishing);

        // Cleared so the wait below sees the name stored again for the reopened bar, not the first
        // visit's entry.
        stored.clear();
        bar = tabBar();
        TestServer.await(() -> stored.contains("River Crossing"));
        RecentListView list = TestServer.tab(bar, bar.getString(R.string.rentatix_recentTab));
        TestServer.await(() -> list.channels != null);
        ChannelRepository repository = manager.getRepository();
        View row = row(list, 0);
        CompoundButton check = (CompoundButton) row.findViewById(R.id.rentatix_list_checkbox);
        assertTrue(check.isChecked());
        // Unchecking doesn't act at once: a confirmation naming the channel comes first, and only
        // its OK queues the channel's uuid as a pending unsubscription.
        check.performClick();
        CustomAlertDialog question = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unsubscribe from River Crossing?",
                ((TextView) question.findViewById(R.id.rentatix_errorMessage)).getText().toString());
        question.findViewById(R.id.rentatix_cancelButton).performClick();
        assertTrue(check.isChecked());
        assertTrue(repository.getPendingUnsubscribedIds().isEmpty());
        check.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();
        assertEquals(list.channels.get(0).getUuid(), repository.getPendingUnsubscribedIds().iterator().next());

        // the save fails (the server cannot be reached); dropping the change, back leaves
        TestServer.network(false);
        // The network stays down only inside try; the finally restores the static base URL, which
        // would otherwise point later tests in this process at a dead port.
        try {
            list.onBackPressed();
            ChannelsTabBar failed = bar;
            // The failed save is reported through a shown CustomAlertDialog once the request has
            // failed, so the looper runs until one appears.
            TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            // Cancel drops the pending change: the bar stays open with nothing queued, and a
            // second back then closes it.
            ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_cancelButton).performClick();
            assertFalse(failed.isFinishing());
            assertTrue(repository.getPendingUnsubscribedIds().isEmpty());
            list.onBackPressed();
            TestServer.await(failed::isFinishing);
        } finally {
            TestServer.network(true);
        }
    }

    @Test
    public void privacyTogglesToTheOtherValueAndOnlyTheOwnerMayDelete() throws Exception {
        owner("weaver", "Loom Room");
        List<String> stored = stored(DataManager.get());
        ChannelsTabBar bar = tabBar();
        TestServer.await(() -> stored.contains("Loom Room"));
        MyChannelsListView mine = TestServer.tab(bar, bar.getString(R.string.rentatix_myChannelsTab));
        TestServer.await(() -> mine.channels != null);
        // Row 0 is the list's other channel, ahead of the one made here: privacy shows but delete
        // does not.
        ChannelInfoActivity standard = info(mine, 0);
        assertEquals(View.VISIBLE, standard.findViewById(R.id.rentatix_privacy_button).getVisibility());
        assertEquals(View.GONE, standard.findViewById(R.id.rentatix_delete_button).getVisibility());

        ChannelInfoActivity own = info(mine, 1);
        assertEquals(View.VISIBLE, own.findViewById(R.id.rentatix_delete_button).getVisibility());
        CompoundButton privacy = (CompoundButton) own.findViewById(R.id.rentatix_privacy_button);
        // Each tap flips privacy to the other value, shown by the toast text; after two taps it is
        // public again and the button reads checked.
        privacy.performClick();
        TestServer.await(() -> "Loom Room is now private.".equals(ShadowToast.getTextOfLatestToast()));
        privacy.performClick();
        TestServer.await(() -> "Loom Room is now public.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(privacy.isChecked());

        // someone else sees it (public again), may subscribe, but neither change nor delete it
        DataManager other = viewer("visitor");
        List<String> seen = stored(other);
        bar = tabBar();
        TestServer.await(() -> seen.contains("Loom Room"));
        RecentListView recent = TestServer.tab(bar, bar.getString(R.string.rentatix_recentTab));
        TestServer.await(() -> recent.channels != null);
        ChannelInfoActivity theirs = info(recent, 0);
        assertEquals("Loom Room", theirs.channel.getName());
        assertEquals(View.GONE, theirs.findViewById(R.id.rentatix_privacy_button).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.rentatix_delete_button).getVisibility());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.rentatix_list_checkbox).getVisibility());
    }

    @Test
    public void aShownListFollowsTheRepositorysChanges() throws Exception {
        owner("glazier", "Stained Glass");
        DataManager manager = DataManager.get();
        List<String> stored = stored(manager);
        ChannelsTabBar bar = tabBar();
        TestServer.await(() -> stored.contains("Stained Glass"));
        MyChannelsListView mine = TestServer.tab(bar, bar.getString(R.string.rentatix_myChannelsTab));
        TestServer.await(() -> mine.channels != null);
        // Two channels before any change, with Stained Glass at index 1.
        assertEquals(2, mine.channels.size());

        // added: a new own channel joins the list
        Channel added = (Channel) TestServer.run(new AddChannelAction(null, "Window Panes", null, null));
        TestServer.await(() -> mine.channels.size() == 3);
        assertEquals(added.getUuid(), mine.channels.get(2).getUuid());

        // updated: a changed channel stays listed
        Channel glass = mine.channels.get(1);
        // A fresh list, so the wait is for the store that the privacy change causes, not the
        // earlier one.
        List<String> updated = stored(manager);
        TestServer.run(new ChangePrivacyAction(glass, ChannelPrivacy.PRIVATE, null));
        TestServer.await(() -> updated.contains("Stained Glass"));
        assertEquals(3, mine.channels.size());

        // removed: a deleted channel leaves the list
        TestServer.run(new RemoveChannelTask(added.getUuid(), added.getRevision(), null));
        // Removing the added channel leaves the original two, in their order.
        TestServer.await(() -> mine.channels.size() == 2);
        assertEquals("Stained Glass", mine.channels.get(1).getName());
    }
}
