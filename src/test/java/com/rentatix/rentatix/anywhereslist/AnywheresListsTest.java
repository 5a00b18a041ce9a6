package com.rentatix.rentatix.anywhereslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LoginActivity;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.TestServer;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.SyncScheduler;
import com.rentatix.rentatix.channellist.ChannelsTabBar;
import com.rentatix.rentatix.repository.RepositorySnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The two anywheres lists as the channels screen hosts them, against the replacement server; the
 * auras come from the add-aura flow's own requests and the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class AnywheresListsTest {

    /** The activity a tab of the channels screen starts, as its TabHost would start it. */
    private static <T extends Activity> T openTab(int tag, Class<T> type) {
        // The channels screen is set up whole, so its TabHost holds every tab's spec before one is
        // looked up.
        ChannelsTabBar bar = Robolectric.setupActivity(ChannelsTabBar.class);
        TabHost host = (TabHost) bar.findViewById(android.R.id.tabhost);
        // A tab's tag is its string resource's text, and its content is the intent the host would
        // start.
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host).getSpecByTag(bar.getString(tag)));
        // The tab's activity runs through create, start and resume with that intent, as if the
        // host had switched to it.
        return Robolectric.buildActivity(type, spec.getContentAsIntent()).setup().get();
    }

    /**
     * The user's list once the sync has brought their aura: a sync already running when the aura
     * was added misses it, so the next one is asked for as the scheduler would.
     */
    private static MyAnywheresList openMyList() throws Exception {
        MyAnywheresList list = openTab(R.string.rentatix_myAurasTab, MyAnywheresList.class);
        // The sync is asked for on every poll, because one already running when the aura was added
        // misses it.
        TestServer.await(() -> {
            SyncScheduler.requestSync();
            return list.getListAdapter() != null && !list.getListAdapter().isEmpty();
        });
        return list;
    }

    /** Taps the first aura's row (below the list's header) and returns its view. */
    private static View selectFirstRow(AnywheresListView list) {
        ListView view = list.getListView();
        // Rows exist only once the ListView has laid them out; a tap on an unlaid row reaches
        // nothing.
        shadowOf(view).populateItems();
        // Position 1 is the first aura, because position 0 is the list's header.
        shadowOf(view).performItemClick(1);
        // The rows are laid out again so the returned view shows its state after the tap, with the
        // row's buttons.
        shadowOf(view).populateItems();
        return view.getChildAt(1);
    }

    private static String names(ListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        // A null adapter gives "", the same as an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // The names are joined with commas and no spaces, for example "Mine,Featured".
            names.append(names.length() == 0 ? "" : ",").append(((Aura) adapter.getItem(i)).getName());
        }
        return names.toString();
    }

    @Test
    public void listsTheUsersOwnAnywheres() throws Exception {
        TestServer.dataManager();
        TestServer.aura("Harbour", null, null);

        MyAnywheresList list = openMyList();
        assertEquals("Harbour", names(list.getListAdapter()));
        // Child 1 is the first aura's row; child 0 is the header.
        TextView name = (TextView) list.getListView().getChildAt(1).findViewById(R.id.rentatix_list_text);
        assertEquals("Harbour", name.getText().toString());

        SuperListView superList = openTab(R.string.rentatix_superAurasTab, SuperListView.class);
        TestServer.await(() -> superList.getListAdapter() != null);
        // "" means the super list holds no aura at all, so its empty view is the one showing.
        assertEquals("", names(superList.getListAdapter()));
        assertEquals(superList.getString(R.string.rentatix_noSuperAnywheres),
                ((TextView) superList.findViewById(android.R.id.empty)).getText().toString());
    }

    @Test
    public void sharesAnAnywhereByEmailThenDeletesIt() throws Exception {
        TestServer.dataManager();
        TestServer.signIn("harbourmaster");
        TestServer.aura("Lighthouse", null, null);
        MyAnywheresList list = openMyList();

        selectFirstRow(list).findViewById(R.id.rentatix_share_aura_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_shareEmailButton).performClick();
        TestServer.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent email = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // the link names the channel the server put the aura in for sharing
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // The rest of the text after the share prefix is the Base64 part of the link.
        String link = text.substring(text.indexOf("http://share.viewer.example/") + "http://share.viewer.example/".length());
        // The decoded link must carry a 24-digit lowercase hex channel id and the subscribe
        // action.
        assertTrue(new String(Base64.decode(link, Base64.NO_WRAP)).matches("viewer://\\?channelid=[0-9a-f]{24}&action=subscribe"));

        selectFirstRow(list).findViewById(R.id.rentatix_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();
        // the row goes once the server has removed the aura
        TestServer.await(() -> list.getListAdapter().isEmpty());
    }

    @Test
    public void aGuestIsAskedToSignInBeforeSharing() throws Exception {
        TestServer.dataManager();
        TestServer.aura("Pier", null, null);
        MyAnywheresList list = openMyList();

        selectFirstRow(list).findViewById(R.id.rentatix_share_aura_button).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.rentatix_SignInRequiredForFeature),
                ((TextView) signIn.findViewById(R.id.rentatix_errorMessage)).getText().toString());
        signIn.findViewById(R.id.rentatix_okButton).performClick();
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // backing out of the login leaves the list as it was; a login restarts the channels screen
        shadowOf(list).receiveResult(login, LoginActivity.backResultCode, null);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
        shadowOf(list).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(ChannelsTabBar.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void eachListTakesOnlyItsOwnKindOfAura() throws Exception {
        DataManager manager = TestServer.dataManager();
        String me = manager.getSessionManager().getUserName();
        // no sync of the server's own auras meanwhile: it would drop auras the server doesn't hold
        SyncScheduler.stop();
        // a sync reply as the server sends it: the user's anywhere, a super anywhere, a located super aura
        String json = "{\"worlds\":[{\"uuid\":\"w1\",\"rev\":\"1\"},{\"uuid\":\"w2\",\"rev\":\"1\"},"
                + "{\"uuid\":\"w3\",\"rev\":\"1\",\"lat\":51.5,\"long\":-0.1}],\"links\":["
                + link("l1", "w1", "Mine", me, false) + "," + link("l2", "w2", "Featured", "curator", true) + ","
                + link("l3", "w3", "Square", "curator", true) + "],"
                + "\"deleted\":{\"worlds\":[],\"links\":[]},\"inactive\":{\"worlds\":[],\"links\":[]}}";
        // This is an array because the anonymous listener can set only an effectively final
        // variable's contents.
        final boolean[] stored = { false };
        manager.getRepository().refreshSnapshot(manager.getJsonMapper().readValue(json, RepositorySnapshot.class),
                new com.rentatix.rentatix.requests.ResponseListener<Object>() {
                    public void onSuccess(Object result) { stored[0] = true; }
                    // On an error, stored stays false, so the wait below does not pass.
                    public void onError(int messageId) { throw new AssertionError("not stored"); }
                });
        TestServer.await(() -> stored[0]);

        MyAnywheresList list = openTab(R.string.rentatix_myAurasTab, MyAnywheresList.class);
        TestServer.await(() -> list.getListAdapter() != null);
        // Only the user's non-super aura is listed here; the two super ones go elsewhere.
        assertEquals("Mine", names(list.getListAdapter()));
        SuperListView superList = openTab(R.string.rentatix_superAurasTab, SuperListView.class);
        TestServer.await(() -> superList.getListAdapter() != null);
        // "Square" is super but its world has a location, so it is left out of the super list.
        assertEquals("Featured", names(superList.getListAdapter()));
        // the super list offers no share or delete
        assertEquals(View.GONE, selectFirstRow(superList).findViewById(R.id.rentatix_share_aura_button_linear_layout).getVisibility());
    }

    /**
     * The values are put in unescaped, so they must not hold quotes or backslashes; augId is "a"
     * plus id, e.g. "al1".
     */
    private static String link(String id, String world, String name, String creator, boolean superChannel) {
        return "{\"uuid\":\"" + id + "\",\"worlduuid\":\"" + world + "\",\"augId\":\"a" + id + "\",\"rev\":\"1\",\"augRev\":\"1\","
                + "\"name\":\"" + name + "\",\"auraId\":\"" + id + "\",\"augDataUrl\":\"http://127.0.0.1/a\",\"augType\":\"image\","
                + "\"creatorUsername\":\"" + creator + "\",\"layer\":\"0\",\"superChannel\":" + superChannel + "}";
    }
}
