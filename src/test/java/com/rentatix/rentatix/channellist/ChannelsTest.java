/*
 * Drives the channel browser's tab bar under Robolectric against the test server, with channels,
 * auras and users set up through the app's own actions as other installs would make them. Each
 * test registers the stored() listener on the current install's repository, builds the tab bar
 * with tabBar(), and waits until a channel it needs has been announced. It then picks a tab and
 * checks the list, info screen, map or search that tab shows. Activities started by the screens
 * are read from their shadows and, where the next screen matters, built by hand from the captured
 * intent. Before a tab bar is rebuilt, the name list is cleared so the next wait sees only the new
 * load.
 */
package com.rentatix.rentatix.channellist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TabHost;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.CustomAlertDialog;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.LoginActivity;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.TestDevice;
import com.rentatix.rentatix.TestServer;
import com.rentatix.rentatix.actions.AddChannelAction;
import com.rentatix.rentatix.actions.ChannelSearchAction;
import com.rentatix.rentatix.addaura.SharedUrlBuilder;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.happeningmap.HappeningMap;
import com.rentatix.rentatix.interfaces.ChannelListener;
import com.rentatix.rentatix.ui.CheckableLinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @Test
    public void browsesTheServersChannelsByTab() throws Exception {
        // Another install makes two channels in this order, so made.get(1) is Old Mill, the newer
        // one.
        List<Channel> made = owner("millwright", "Harbour Lights", "Old Mill");
        List<String> stored = stored(TestServer.dataManager());
        ChannelsTabBar bar = tabBar();
        // Old Mill is made last, so waiting for its announcement means the loaded listing has
        // reached the repository before a tab is read.
        TestServer.await(() -> stored.contains("Old Mill"));

        RecentListView recent = TestServer.tab(bar, bar.getString(R.string.rentatix_recentTab));
        // channels stays null until the tab's list has loaded, so each list check first polls for
        // it.
        TestServer.await(() -> recent.channels != null);
        assertEquals("Old Mill", recent.channels.get(0).getName());
        assertEquals("Harbour Lights", recent.channels.get(1).getName());
        // The recent tab puts the newer channel first: Old Mill, made second, is at index 0, and
        // its uuid matches made.get(1).
        assertEquals(made.get(1).getUuid(), recent.channels.get(0).getUuid());

        // a guest's own channels tab asks to sign in, and a sign-in opens the tab bar again
        // the arrows: more tabs to the right only, then (scrolled to the end) to the left only
        View left = bar.findViewById(R.id.rentatix_tabLeftArrow);
        View right = bar.findViewById(R.id.rentatix_tabRightArrow);
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        // Idling the main looper for a second lets the scroll started by the right arrow run, so
        // scrollX and the arrow visibilities can be checked after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bar.tabScrollView.getScrollX() > 0);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
        RegisterActivity guest = TestServer.tab(bar, bar.getString(R.string.rentatix_myChannelsTab));
        guest.findViewById(R.id.rentatix_register_button).performClick();
        // The register button starts the sign-in screen for a result, not with a plain start, so
        // it is read with getNextStartedActivityForResult.
        IntentForResult login = shadowOf(guest).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(20, login.requestCode);
        // Handing back RESULT_OK for the login intent plays a completed sign-in, after which the
        // tab starts the next activity checked below.
        shadowOf(guest).receiveResult(login.intent, android.app.Activity.RESULT_OK, null);
        IntentForResult again = shadowOf(guest).getNextStartedActivityForResult();
        assertEquals(ChannelsTabBar.class.getName(), again.intent.getComponent().getClassName());
    }

    @Test
    public void nearbyChannelsComeNearestFirst() throws Exception {
        // Two channels by another install. The aura for each is placed on the same longitude as
        // the device fix, so only latitude sets their distance.
        List<Channel> made = owner("surveyor", "Far Cairn", "Near Cairn");
        TestServer.aura("Far stone", new LatLong(48.05, 11.5), made.get(0).getUuid());
        // Near stone is 0.01 degrees of latitude from the fix at 48.0 and Far stone 0.05, so Near
        // Cairn is expected first although it was made second.
        TestServer.aura("Near stone", new LatLong(48.01, 11.5), made.get(1).getUuid());
        // The device fix is set before the data manager is made, so the nearby listing is asked
        // for from this point.
        TestDevice.fix(48.0, 11.5);
        DataManager manager = TestServer.dataManager();
        List<String> stored = stored(manager);
        ChannelsTabBar bar = tabBar();
        TestServer.await(() -> stored.contains("Far Cairn"));
        NearbyListView nearby = TestServer.tab(bar, bar.getString(R.string.rentatix_nearbyTab));
        TestServer.await(() -> nearby.channels != null);
        assertEquals("Near Cairn", nearby.channels.get(0).getName());
        assertEquals("Far Cairn", nearby.channels.get(1).getName());
    }

    @Test
    public void ratesAChannelOnItsInfosMapAndItIsRecommended() throws Exception {
        List<Channel> made = owner("ranger", "Forest Trail");
        TestServer.aura("Old oak", new LatLong(52.0, 13.0), made.get(0).getUuid());
        // A second install, signed in as hiker, subscribes to and rates the ranger's channel; the
        // ranger's own install does none of this.
        DataManager manager = viewer("hiker");
        List<String> stored = stored(manager);
        ChannelsTabBar bar = tabBar();
        TestServer.await(() -> stored.contains("Forest Trail"));
        RecentListView recent = TestServer.tab(bar, bar.getString(R.string.rentatix_recentTab));
        TestServer.await(() -> recent.channels != null);
        // info() taps the first row and builds the info screen from the intent the list started.
        ChannelInfoActivity info = info(recent, 0);
        // The subscribe and map steps below wait until the info screen has loaded the channel's
        // auras.
        TestServer.await(() -> info.aurasLoaded);
        // a channel's auras are rated by its subscribers
        info.findViewById(R.id.rentatix_list_checkbox).performClick();
        info.findViewById(R.id.rentatix_map_button).performClick();
        IntentForResult shown = shadowOf(info).getNextStartedActivityForResult();
        // Robolectric does not start activities on its own, so the map is built from the intent
        // the info screen started.
        HappeningMap map = Robolectric.buildActivity(HappeningMap.class, shown.intent).setup().get();
        // Opens the detail of the first aura on the map, where the rating button is pressed next.
        map.showMoreAura(0);
        map.findViewById(R.id.rentatix_rating_button).performClick();
        // The rating dialog is the latest dialog the map showed; its bar is set to 4 stars before
        // the rate button sends it.
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rentatix_ratingBar)).setRating(4);
        rate.findViewById(R.id.rentatix_rateButton).performClick();

        // Cleared so the wait below is met by the new tab bar's load and not by names kept from
        // the first one.
        stored.clear();
        bar = tabBar();
        TestServer.await(() -> stored.contains("Forest Trail"));
        RecommendedListView recommended = TestServer.tab(bar, bar.getString(R.string.rentatix_recommendedTab));
        TestServer.await(() -> recommended.channels != null);
        // Looked up by name, because the server keeps channels other tests have made and the
        // recommended list may hold more than this one.
        Channel trail = recommended.channels.stream().filter(c -> c.getName().equals("Forest Trail")).findFirst().get();
        // The channel's rating is exactly the single rating given, 4, with no tolerance.
        assertEquals(4f, trail.getRating(), 0);
    }

    @Test
    public void searchesTheServerAndCancelStopsASearch() throws Exception {
        // Two channels whose names both start with "Lantern", so a search for "lantern" should
        // match both.
        owner("lamplighter", "Lantern Fair", "Lantern Museum");
        TestServer.dataManager();
        ChannelsTabBar bar = tabBar();
        SearchActivity search = TestServer.tab(bar, bar.getString(R.string.rentatix_searchTab));
        search.searchField.setText("lantern");
        search.findViewById(R.id.rentatix_searchBtn).performClick();
        // While a search is running, the cancel button shows and the search field is disabled.
        assertEquals(View.VISIBLE, search.findViewById(R.id.rentatix_searchCancelBtn).getVisibility());
        assertFalse(search.searchField.isEnabled());
        TestServer.await(() -> search.channels != null);
        // Both channels are found by the lower-case query "lantern".
        assertEquals(2, search.channels.size());
        assertTrue(search.channels.get(0).getName().startsWith("Lantern"));

        search.searchField.setText("museum");
        search.findViewById(R.id.rentatix_searchBtn).performClick();
        // Cancel is pressed straight after the museum search starts, before its answer can arrive.
        search.findViewById(R.id.rentatix_searchCancelBtn).performClick();
        // Cancelling puts the controls back: the search button shows, the cancel button is gone
        // and the field takes input again.
        assertEquals(View.VISIBLE, search.findViewById(R.id.rentatix_searchBtn).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rentatix_searchCancelBtn).getVisibility());
        assertTrue(search.searchField.isEnabled());
        // the cancelled search's answer, in by the time a later one's is, never reaches the list
        assertEquals(1, ((List<?>) TestServer.run(new ChannelSearchAction("museum", null))).size());
        // The list still holds the two lantern results, not the single museum one.
        assertEquals(2, search.channels.size());
    }

    @Test
    public void subscribesFromTheListAndUnsubscribesFromTheChannelsInfo() throws Exception {
        // The owner's install makes the channel; the sailor's install subscribes to it and then
        // unsubscribes.
        owner("lighthouse", "Beacon Walk");
        DataManager manager = viewer("sailor");
        List<String> stored = stored(manager);
        ChannelsTabBar bar = tabBar();
        TestServer.await(() -> stored.contains("Beacon Walk"));
        RecentListView recent = TestServer.tab(bar, bar.getString(R.string.rentatix_recentTab));
        TestServer.await(() -> recent.channels != null);
        // The row is built fresh from the adapter, and its checkbox subscribes the channel; the
        // row itself is then a checked CheckableLinearLayout.
        View row = row(recent, 0);
        row.findViewById(R.id.rentatix_list_checkbox).performClick();
        assertTrue(((CheckableLinearLayout) row).isChecked());
        recent.onBackPressed();
        // Back on the recent tab finishes the whole tab bar; the wait holds until the bar is
        // finishing before a new one is built.
        TestServer.await(bar::isFinishing);

        // the server keeps it: a new listing has it among the subscribed channels
        stored.clear();
        // A fresh tab bar reloads the listing, so the subscribed tab shows what the server kept,
        // not the earlier screen's state.
        bar = tabBar();
        TestServer.await(() -> stored.contains("Beacon Walk"));
        SubscribedListView subscribed = TestServer.tab(bar, bar.getString(R.string.rentatix_subscribedTab));
        TestServer.await(() -> subscribed.channels != null);
        assertEquals("Beacon Walk", subscribed.channels.get(0).getName());
        ChannelInfoActivity info = info(subscribed, 0);
        CompoundButton check = (CompoundButton) info.findViewById(R.id.rentatix_list_checkbox);
        // The info screen opened from the subscribed tab shows the channel as already subscribed.
        assertTrue(check.isChecked());
        // Unchecking asks for confirmation in a CustomAlertDialog; its OK button carries out the
        // unsubscribe.
        check.performClick();
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rentatix_okButton).performClick();
        info.finish();
        bar.onBackPressed();
        // The info screen and the tab bar are both closed before the third listing, so nothing
        // from the previous screens is reused.
        TestServer.await(bar::isFinishing);

        stored.clear();
        bar = tabBar();
        TestServer.await(() -> stored.contains("Beacon Walk"));
        SubscribedListView none = TestServer.tab(bar, bar.getString(R.string.rentatix_subscribedTab));
        TestServer.await(() -> none.channels != null);
        // After the unsubscribe, the sailor's subscribed tab loads as an empty list.
        assertTrue(none.channels.isEmpty());
    }

    @Test
    public void ownChannelsInfoShowsItsAurasSharesChangesPrivacyAndDeletes() throws Exception {
        List<Channel> made = owner("potter", "Wheel Room", "Clay Studio");
        // owner() has just signed potter in on a new install, so DataManager.get() is that install
        // and its listing holds potter's channels.
        DataManager manager = DataManager.get();
        // The Kiln aura goes into Clay Studio, made.get(1).
        TestServer.aura("Kiln", new LatLong(51.5, -0.12), made.get(1).getUuid());
        List<String> stored = stored(manager);
        ChannelsTabBar bar = tabBar();
        TestServer.await(() -> stored.contains("Clay Studio"));
        MyChannelsListView mine = TestServer.tab(bar, bar.getString(R.string.rentatix_myChannelsTab));
        TestServer.await(() -> mine.channels != null);
        // sorted by name
        assertEquals("Auras by potter", mine.channels.get(0).getName());
        assertEquals("Clay Studio", mine.channels.get(1).getName());
        assertEquals("Wheel Room", mine.channels.get(2).getName());
        // Index 1 of the name-sorted list is Clay Studio, the channel that holds the Kiln aura.
        ChannelInfoActivity info = info(mine, 1);
        TestServer.await(() -> info.aurasLoaded);
        assertEquals("Kiln", info.auras.get(0).getName());
        // The map button shows for a channel that has auras.
        assertEquals(View.VISIBLE, info.findViewById(R.id.rentatix_map_button).getVisibility());

        // share: the expanded aura row's share button, then e-mail
        info.getListView().performItemClick(null, 2, 2);
        // After the item click, the adapter builds the first aura's row in its expanded form, with
        // its share button.
        View expanded = info.getListAdapter().getView(0, null, info.getListView());
        expanded.findViewById(R.id.rentatix_share_aura_button).performClick();
        // The share dialog offers e-mail; choosing it starts an ACTION_SEND intent that carries
        // the link.
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_shareEmailButton).performClick();
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String link = Uri.parse(mail.getStringExtra(Intent.EXTRA_TEXT).replaceAll(".* ", "")).getLastPathSegment();
        // The shared link names the aura's channel, Clay Studio, by its uuid.
        assertEquals(made.get(1).getUuid(), SharedUrlBuilder.decodeUri(link).getQueryParameter("channelid"));

        CompoundButton privacy = (CompoundButton) info.findViewById(R.id.rentatix_privacy_button);
        // A new channel starts public, shown by a checked privacy button.
        assertTrue(privacy.isChecked());
        privacy.performClick();
        // The toast is waited for because it appears only after the privacy change has been
        // answered.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Clay Studio is now private.", ShadowToast.getTextOfLatestToast());
        assertFalse(privacy.isChecked());

        info.findViewById(R.id.rentatix_delete_button).performClick();
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rentatix_okButton).performClick();
        // The info screen finishes itself once the delete is confirmed.
        TestServer.await(info::isFinishing);
        stored.clear();
        bar = tabBar();
        // Clay Studio is gone, so the wait is on "Auras by potter", which is still announced.
        TestServer.await(() -> stored.contains("Auras by potter"));
        MyChannelsListView after = TestServer.tab(bar, bar.getString(R.string.rentatix_myChannelsTab));
        TestServer.await(() -> after.channels != null);
        // Two channels remain, still sorted by name: "Auras by potter" first and Wheel Room
        // second.
        assertEquals(2, after.channels.size());
        assertEquals("Wheel Room", after.channels.get(1).getName());
    }

    // ---- set-up through the app's own actions, as other users' installs would do it

    /** Another install whose user makes these channels; returns them. */
    static List<Channel> owner(String user, String... captions) throws Exception {
        // viewer() makes a new install and signs this user in, so each AddChannelAction below runs
        // as that user.
        viewer(user);
        List<Channel> made = new ArrayList<>();
        for (String caption : captions) {
            // Each caption gets the description "About " plus the caption, for example "About Old
            // Mill". The result is cast to Channel so its uuid and name can be read.
            made.add((Channel) TestServer.run(new AddChannelAction(null, caption, "About " + caption, null)));
        }
        return made;
    }

    /** A new install whose user signs up under this name. */
    static DataManager viewer(String user) throws Exception {
        TestServer.dataManager();
        return TestServer.signIn(user);
    }

    /** The row the list shows for a channel. */
    static View row(ChannelsListActivity list, int index) {
        // With no view to recycle, getView builds a new row from the adapter's current state at
        // that index.
        return list.adapter.getView(index, null, list.getListView());
    }

    /** Taps a channel in a list: its info screen, as the list starts it. */
    static ChannelInfoActivity info(ChannelsListActivity list, int index) {
        // The position and id passed are index + 1, one ahead of the adapter index, with the built
        // row as the clicked view.
        list.getListView().performItemClick(row(list, index), index + 1, index + 1);
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The info screen is started for a result with request code 30.
        assertEquals(30, started.requestCode);
        // The tap also starts a second activity; it is taken off the queue so later checks of
        // started activities see only what follows.
        shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(ChannelInfoActivity.class, started.intent).setup().get();
    }

    /** The names of the channels the repository announces as stored (added or updated). */
    static List<String> stored(DataManager manager) {
        final List<String> names = new ArrayList<>();
        // The listener records a name on each add and on each update, so a name can appear more
        // than once. Removals are ignored, so a name stays in the list until a test clears it.
        manager.getRepository().addChannelListener(new ChannelListener() {
            public void onChannelAdded(Channel channel) { names.add(channel.getName()); }
            public void onChannelUpdated(Channel channel) { names.add(channel.getName()); }
            public void onChannelRemoved(Channel channel) { }
        });
        return names;
    }

    /** The tab bar as the camera screen's channels button opens it. */
    static ChannelsTabBar tabBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelsTabBar.class);
        // The intent is built as the camera screen's channels button builds it, with animation
        // turned off.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Only create() runs here; the indicators are moved before start(), so the bar is complete
        // when it first shows.
        ActivityController<ChannelsTabBar> controller = Robolectric.buildActivity(ChannelsTabBar.class, intent).create();
        // the platform's tab host shows each tab's indicator in the tab widget; Robolectric's puts
        // it in the host
        ChannelsTabBar bar = controller.get();
        TabHost host = bar.tabHost;
        // Each tag is the label string of one of the bar's tabs, and each indicator is moved from
        // the host into the tabs widget.
        for (int tag : new int[] { R.string.rentatix_myAurasTab, R.string.rentatix_superAurasTab, R.string.rentatix_mapTab,
                R.string.rentatix_myChannelsTab, R.string.rentatix_subscribedTab, R.string.rentatix_nearbyTab,
                R.string.rentatix_popularTab, R.string.rentatix_recommendedTab, R.string.rentatix_recentTab,
                R.string.rentatix_searchTab }) {
            // The tab spec is looked up by its tag, the tab's label text, and its shadow gives the
            // indicator view that was put into the host.
            View indicator = shadowOf(shadowOf(host).getSpecByTag(bar.getString(tag))).getIndicatorAsView();
            host.removeView(indicator);
            ((ViewGroup) bar.findViewById(android.R.id.tabs)).addView(indicator);
        }
        // The rest of the life cycle runs after the move, and the resumed, visible bar is
        // returned.
        return controller.start().postCreate(null).resume().visible().get();
    }
}
