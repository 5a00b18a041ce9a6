/*
 * Runs the camera screen, TrackingActivity, under Robolectric against the test server and a faked
 * device. The engine's events are fired through the callbacks the screen registered on the
 * engine's shadow. Helpers make auras through the server and ask for syncs until the engine holds
 * their links. They then fire WorldFound and AugmentationStarted so the screen shows an aura, or
 * fire an ActionLoadURL to follow a link. Tests check which buttons show, what links, shares,
 * ratings, screenshots and deletes start, the game score views, and how usage and error events are
 * stored and sent. The server keeps what earlier tests made, so the tray test uses a place of its
 * own.
 */
package com.rentatix.rentatix.trackingar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.CTA.ActionLoadURL;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.TestDevice;
import com.rentatix.rentatix.TestServer;
import com.rentatix.rentatix.TestServer.Outcome;
import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.actions.AddChannelAction;
import com.rentatix.rentatix.actions.GetAuraAction;
import com.rentatix.rentatix.actions.GetChannelAction;
import com.rentatix.rentatix.addaura.SharedUrlBuilder;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.AugmentationType;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.SyncScheduler;
import com.rentatix.rentatix.application.Tracker;
import com.rentatix.rentatix.augmentationevents.AugmentationStarted;
import com.rentatix.rentatix.help.HelpMainActivity;
import com.rentatix.rentatix.interfaces.AugmentationEngine;
import com.rentatix.rentatix.requests.ResponseListener;
import com.rentatix.rentatix.score.ScoreBoard;
import com.rentatix.rentatix.shadows.ShadowTracker;
import com.rentatix.rentatix.trackerevents.WorldFound;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera screen as a new user meets it: TrackingActivity after the real set-up, against the
 * replacement server, with the engine's events fired through the handlers the screen registers.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingActivityTest {

    @Before
    public void device() {
        // The faked device is started before every test, ahead of any data manager or screen.
        TestDevice.play();
    }

    /**
     * Bandstand and Fountain are placed here; the tray test uses a different square so these are
     * not in its listing.
     */
    private static final LatLong PARK = new LatLong(51.5, -0.12);

    @Test
    public void controlsFollowTheFlagsAndTheDevice() throws Exception {
        TestServer.dataManager();
        // The image feature is switched off only while the screen is created. The finally block
        // turns it back on, even if creation throws, so the flag does not carry over to later
        // tests.
        AppConfig.imageFeatureEnabled = false;
        TrackingActivity activity;
        try {
            activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        } finally {
            AppConfig.imageFeatureEnabled = true;
        }
        // With the image flag off at creation, the channels button is gone while add-happening
        // still shows.
        assertEquals(View.GONE, activity.findViewById(R.id.rentatix_channels).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rentatix_add_happening).getVisibility());

        activity.findViewById(R.id.rentatix_help).performClick();
        ShadowActivity.IntentForResult help = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HelpMainActivity.class.getName(), help.intent.getComponent().getClassName());
        // Help is started for a result with request code 3.
        assertEquals(3, help.requestCode);

        activity.findViewById(R.id.rentatix_add_happening).performClick();
        // Add-happening opens the anywhere panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rentatix_anywhereUIContainer).getVisibility());

        // a tap on the camera picture focuses the camera
        CameraPreview preview = (CameraPreview) activity.findViewById(R.id.rentatix_cameraPreview);
        // The preview's surface is created first, so the camera is open when the touch reaches it.
        surfaceCreated(preview);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // CameraPreview2.camera is the camera the preview opened, and its shadow records the
        // autofocus the tap asked for.
        assertTrue(shadowOf(CameraPreview2.camera).hasRequestedAutoFocus());

        // the connectivity icon follows the network
        ImageView connectivity = (ImageView) activity.findViewById(R.id.rentatix_connectivityId);
        // A connectivity broadcast with EXTRA_NO_CONNECTIVITY set to true reports that the network
        // is gone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // The icon is checked by the resource it was made from, and the check is polled because
        // the receiver's update need not be immediate.
        TestServer.await(() -> icon(connectivity) == R.drawable.rentatix_connectivity_none);
    }

    @Test
    public void anotherUsersAuraIsFoundAndRated() throws Exception {
        TestServer.dataManager();
        // The first install makes the aura in a new "Bandstand walks" channel at the park.
        String channelId = makeAura("Bandstand", PARK);
        // A second dataManager() call starts a new install, so the user who later finds the aura
        // is not its maker.
        TestServer.dataManager();
        // The device is fixed 0.0001 degrees north and west of the aura, so the sync that follows
        // can pick it up.
        TestDevice.fix(51.5001, -0.1201);
        String linkId = sync("Bandstand");

        TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        // the camera's frames go to the engine, which hands each buffer back
        surfaceCreated((CameraPreview) activity.findViewById(R.id.rentatix_cameraPreview));
        // The buffer the camera fills next is taken, and its queue count is read before a frame is
        // delivered in it.
        byte[] frame = lastQueued();
        long queued = timesQueued(frame);
        // Filled with the value 128 and handed to the preview callback, the frame goes to the
        // engine. The engine hands the same buffer back, which the wait sees as one more queueing
        // of it.
        Arrays.fill(frame, (byte) 128);
        shadowOf(CameraPreview2.camera).invokePreviewCallback(frame);
        TestServer.await(() -> timesQueued(frame) == queued + 1);
        // found() fires the world and augmentation events for this link, and the screen then loads
        // the aura.
        found(linkId);
        TestServer.await(() -> activity.aura != null);
        assertEquals("Bandstand", activity.aura.getName());
        // For another user's aura in an ordinary channel, rating shows while delete and share are
        // gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rentatix_rate_aura_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rentatix_delete_aura).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rentatix_share_aura).getVisibility());

        activity.findViewById(R.id.rentatix_rate_aura_button).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rentatix_rateButton).performClick();
        // The rate dialog closes at once and a wait dialog follows it. The wait dialog hides when
        // the rating is done, and no other dialog is shown after it.
        assertFalse(rate.isShowing());
        Dialog wait = ShadowDialog.getLatestDialog();
        TestServer.await(() -> !wait.isShowing());
        assertEquals(wait, ShadowDialog.getLatestDialog());
        // No rating was chosen in the dialog, and the server's channel listing then reports a
        // rating of 2.5.
        assertTrue(TestServer.post("/channels/getAll", "channelId=" + channelId).contains("\"rating\":2.5"));
    }

    @Test
    public void ownAuraIsSharedByEmailAndDeletedAfterConfirmation() throws Exception {
        DataManager manager = TestServer.dataManager();
        // Signed in as maker, so the aura that is found is this user's own.
        TestServer.signIn("maker");
        // With no place, makeAura makes an anywhere aura with no channel and returns null.
        makeAura("Mug", null);
        String linkId = sync("Mug");

        TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        found(linkId);
        TestServer.await(() -> activity.aura != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rentatix_share_aura).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rentatix_delete_aura).getVisibility());
        // On the user's own aura, share and delete show and rating is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.rentatix_rate_aura_button).getVisibility());

        // an anywhere aura is shared by the channel the server puts it in
        activity.findViewById(R.id.rentatix_share_aura).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_shareEmailButton).performClick();
        // The share needs the channel the server put the aura in, so the mail intent is waited for
        // rather than expected straight away.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // The link is cut from the text at the share host's address. Its last path segment decodes
        // to a subscribe URI that names a channel.
        String link = text.substring(text.indexOf("http://" + AppConfig.shareHost + "/"));
        Uri subscribe = SharedUrlBuilder.decodeUri(Uri.parse(link).getLastPathSegment());
        assertEquals("subscribe", subscribe.getQueryParameter("action"));
        assertNotNull(subscribe.getQueryParameter("channelid"));
        // The share button is enabled again after the share.
        assertTrue(activity.findViewById(R.id.rentatix_share_aura).isEnabled());

        activity.findViewById(R.id.rentatix_delete_aura).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();
        // The deleted link leaves the engine's storage first; afterwards the server returns no
        // aura for it.
        TestServer.await(() -> manager.getStorage().getAugmentation(linkId) == null);
        assertNull(new Outcome<Aura>().run(manager, new GetAuraAction(linkId)).result);
        // The confirmation dialog is closed after the delete.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buttonsFollowWhoMadeTheAuraAndItsChannel() throws Exception {
        DataManager manager = TestServer.dataManager();
        // The account is named viewer, so auras whose creator is "viewer" count as this user's
        // own.
        manager.getSessionManager().updateAccount("viewer", "pw", null);
        TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        // Auras are handed to the screen only once the session is logged in, so ownership is
        // decided against the viewer account.
        TestServer.await(manager.getSessionManager()::isLoggedIn);

        // share, delete, rate, screenshot
        activity.onAuraFound(aura("someone", false));
        // For someone else's aura in an ordinary channel, share, rate and screenshot show and
        // delete is gone.
        assertButtons(activity, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
        // a super channel's auras are neither shared nor deleted, and only others' are rated
        activity.onAuraFound(aura("viewer", true));
        assertButtons(activity, View.GONE, View.GONE, View.GONE, View.VISIBLE);
        activity.onAuraFound(aura("someone", true));
        // For someone else's aura in a super channel, only rate and screenshot show.
        assertButtons(activity, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
    }

    /**
     * A hand-built aura whose ids, world and name are fixed; only the creator and the
     * super-channel flag differ between calls.
     */
    private static Aura aura(String creator, boolean superChannel) {
        Augmentation link = new Augmentation("l1", "w1", "a1", "l1", "1", "1", "Sign", "c1", null, null, false,
                null, null, AugmentationType.Image, creator, 0, superChannel, true, false, false, false);
        return new Aura(link, new WorldModel("w1", "1", null, null, null, null, null, null));
    }

    private static void assertButtons(TrackingActivity activity, int share, int delete, int rate, int screenshot) {
        assertEquals(share, activity.findViewById(R.id.rentatix_share_aura).getVisibility());
        assertEquals(delete, activity.findViewById(R.id.rentatix_delete_aura).getVisibility());
        assertEquals(rate, activity.findViewById(R.id.rentatix_rate_aura_button).getVisibility());
        assertEquals(screenshot, activity.findViewById(R.id.rentatix_screenshot_button).getVisibility());
    }

    @Test
    public void linksFromAnAugmentationSubscribeOrOpenInTheWebView() throws Exception {
        TestServer.dataManager();
        // The first install makes the Fountain aura in a new "Fountain walks" channel and keeps
        // its id for the subscribe link.
        String channelId = makeAura("Fountain", PARK);
        // A second install, signed in as reader, follows the link to another user's channel.
        TestServer.dataManager();
        TestServer.signIn("reader");
        TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();

        // a link shared from the app subscribes its channel
        link(new SharedUrlBuilder(AppConfig.productId, AppConfig.shareHost).buildSubscribeUrl(channelId).toString());
        // pending or already subscribed: the repository marks the delivered channel subscribed on its own thread
        String pending = activity.getString(R.string.rentatix_sharedChannelPending, "Fountain walks");
        String done = activity.getString(R.string.rentatix_sharedChannelAlreadySubscribed, "Fountain walks");
        TestServer.await(() -> ShadowToast.showedToast(pending) || ShadowToast.showedToast(done));
        // Read straight from the server, the channel is now subscribed.
        assertTrue(((Channel) TestServer.run(new GetChannelAction(channelId, null))).isSubscribed());
        // A subscribe link starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a web page opens in the app's web view, with the user's header, and its links stay there
        link("https://example.org/menu");
        // A web link starts the app's WebActivity, which is then built from that intent.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.rentatix_webview_main_content)).getChildAt(0);
        assertEquals("https://example.org/menu", shadowOf(view).getLastLoadedUrl());
        String header = shadowOf(view).getLastAdditionalHttpHeaders().get("X-RENTATIX-USER-TRACK-ID");
        // Only the header's length, 40 characters, is checked, not its value.
        assertEquals(40, header.length());
        // The web view's client returns true for a followed link and loads it in the same view,
        // with the same track-id header.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.org/dessert"));
        assertEquals("http://example.org/dessert", shadowOf(view).getLastLoadedUrl());
        assertEquals(header, shadowOf(view).getLastAdditionalHttpHeaders().get("X-RENTATIX-USER-TRACK-ID"));
        // Following the link starts no outside activity.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void otherLinksGoToTheAppsForTheirScheme() throws Exception {
        TestServer.dataManager();
        TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();

        link("sms:+441234?body=See you there");
        // An sms: link starts the messaging type, with the number taken from the scheme part and
        // the text from the body query parameter.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("+441234", sms.getStringExtra("address"));
        assertEquals("See you there", sms.getStringExtra("sms_body"));

        // video sites are web links that go to their own app
        link("http://youtube.com/watch?v=1");
        // The YouTube link starts an activity whose data is the link itself.
        assertEquals(Uri.parse("http://youtube.com/watch?v=1"), shadowOf(activity).getNextStartedActivity().getData());
        link("tel:+441234");
        Intent call = shadowOf(activity).getNextStartedActivity();
        // A tel: link is started as ACTION_VIEW with its URI as the data, not dialled straight
        // away.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals(Uri.parse("tel:+441234"), call.getData());

        // nothing on the device opens it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an activity that nothing on the device resolves
        // throws. The geo: link therefore ends in the error dialog with the cannot-load-link
        // message.
        link("geo:51.5,-0.12");
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertEquals(activity.getString(R.string.rentatix_cannotloadlinkerror), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void screenshotIsTakenThenSharedAndSaved() throws Exception {
        // auraInView() gives a screen showing the user's own Poster aura with a sized GL surface.
        TrackingActivity activity = auraInView();
        activity.findViewById(R.id.rentatix_screenshot_button).performClick();
        // The screenshot is taken off the main flow, so the start of ScreenshotActivity is waited
        // for.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent taken = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenshotActivity.class.getName(), taken.getComponent().getClassName());
        // The screenshot carries the screen's tag as its triggerEventId, and the screenshot button
        // is enabled again afterwards.
        assertEquals(activity.tag, taken.getStringExtra("triggerEventId"));
        assertTrue(activity.findViewById(R.id.rentatix_screenshot_button).isEnabled());

        // shared: uploaded, then the share page opens with its address
        ScreenshotActivity screenshot = Robolectric.buildActivity(ScreenshotActivity.class, taken).setup().get();
        // Twitter sharing uploads the picture first and then finishes the screenshot screen; the
        // share page it opens is checked next.
        screenshot.findViewById(R.id.rentatix_shareScreenshotTwitterButton).performClick();
        TestServer.await(screenshot::isFinishing);
        Uri page = shadowOf(screenshot).getNextStartedActivity().getData();
        assertEquals("www.twitter.com", page.getHost());
        String uploaded = page.getQueryParameter("url");
        // The "url" query parameter of the share page is the uploaded screenshot's address on the
        // test server.
        assertTrue(uploaded.startsWith(TestServer.url() + "/screenshot/get"));

        // saved: the picture with the overlay goes to the pictures folder
        ScreenshotActivity again = Robolectric.buildActivity(ScreenshotActivity.class, taken).setup().get();
        // A second screenshot screen is built from the same intent, this time to save, and it
        // finishes at once.
        again.findViewById(R.id.rentatix_saveScreenshotButton).performClick();
        assertTrue(again.isFinishing());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // One file is in the pictures folder, and its name starts with the "rentatixScreenShot_"
        // prefix.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("rentatixScreenShot_"));
        assertEquals(activity.getString(R.string.rentatix_savescreenshotsavedtoasttext), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenshotThatCannotBeStoredEndsInItsMessage() throws Exception {
        TrackingActivity activity = auraInView();
        // the storage has a file where the screenshot's folder goes
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tmp").createNewFile());
        // A plain file named "tmp" is created at the storage root, so the screenshot's folder
        // cannot be made.
        View button = activity.findViewById(R.id.rentatix_screenshot_button);
        button.performClick();
        // The latest dialog right after the click is the wait dialog shown while the screenshot is
        // stored.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertEquals(activity.getString(R.string.rentatix_screenshotFailed), message(ShadowDialog.getLatestDialog()));
        // The failure closes the wait dialog, enables the button again and starts no screenshot
        // screen.
        assertFalse(wait.isShowing());
        assertTrue(button.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void trayListsNearbyAurasByDistanceAndPreviewsOne() throws Exception {
        // a square of its own: the server keeps what other tests make
        TestDevice.fix(48.85, 2.35);
        // The device is fixed at this square before the install starts, so the sync below fetches
        // auras around it.
        TestServer.dataManager();
        // Bench is 0.0005 degrees north of the fix, Gate 0.002 and Tower 0.004, all on the fix's
        // longitude.
        makeAura("Gate", new LatLong(48.8520, 2.35));
        makeAura("Bench", new LatLong(48.8505, 2.35));
        makeAura("Tower", new LatLong(48.8540, 2.35));
        // Each aura is synced by name, because a sync asked for while another runs is dropped.
        sync("Gate");
        sync("Bench");
        sync("Tower");

        TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        HappeningGallery gallery = (HappeningGallery) activity.findViewById(R.id.rentatix_content);
        // The gallery ends up with two children, Bench then Gate; Tower, the farthest, is not
        // among them.
        TestServer.await(() -> gallery.getChildCount() == 2);
        SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.rentatix_drawer);
        // One second of main-looper time lets the drawer finish opening.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(drawer.isOpened());
        assertEquals("Bench", gallery.happenings.get(0).getName());
        assertEquals("Gate", gallery.happenings.get(1).getName());

        View gate = gallery.getChildAt(1);
        // The tap lands in the middle of Gate's child, in the gallery's own coordinates, and opens
        // Gate's preview.
        tap(gallery, gate.getLeft() + gate.getWidth() / 2, gate.getHeight() / 2);
        View preview = activity.findViewById(R.id.rentatix_more_happening_view);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("Gate", ((TextView) preview.findViewById(R.id.rentatix_happening_item_title)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.rentatix_ft_button).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.rentatix_direction_button).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.rentatix_trash_button).getVisibility());
        // These are the current user's own auras, so the trash button shows and the rating button
        // is gone.
        assertEquals(View.GONE, preview.findViewById(R.id.rentatix_rating_button).getVisibility());
        // Back first closes the preview and leaves the screen running.
        activity.onBackPressed();
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gameScoreFollowsTheEngine() throws Exception {
        DataManager manager = TestServer.dataManager();
        TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        // The storage object is the Tracker, and calling its process methods plays the engine's
        // game messages.
        Tracker engine = (Tracker) manager.getStorage();
        ImageView banner = (ImageView) activity.findViewById(R.id.rentatix_game_banner_view);
        TextView score = (TextView) activity.findViewById(R.id.rentatix_score_board);
        TextView end = (TextView) activity.findViewById(R.id.rentatix_final_score_board);

        engine.processStartGameMessage(ScoreBoard.DISPLAY_PRIMARY);
        TestServer.await(() -> banner.getVisibility() == View.VISIBLE);
        // The banner is checked by the drawable resource it was made from.
        assertEquals(R.drawable.rentatix_football_banner, icon(banner));
        engine.processUpdateScoreMessage(ScoreBoard.DISPLAY_PRIMARY, 3, 1);
        TestServer.await(() -> score.getVisibility() == View.VISIBLE);
        // The update's 3 and 1 appear as the player's and the computer's scores in the score text.
        assertEquals("Player:  3      Computer:  1", score.getText().toString());

        engine.processEndGameMessage(ScoreBoard.DISPLAY_PRIMARY, true);
        TestServer.await(() -> end.getVisibility() == View.VISIBLE);
        // The end board shows the last scores, one per line, and the running score board is
        // hidden.
        assertEquals("Player: 3\nComputer: 1", end.getText().toString().trim());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rentatix_game_splash_view).getVisibility());
        assertEquals(View.INVISIBLE, score.getVisibility());
        // ten seconds on, the end board gives way to the banner again
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // After ten seconds of looper time the end board is hidden and the banner shows again.
        assertEquals(View.INVISIBLE, end.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void usageAndErrorEventsAreStoredAndSentEveryMinute() throws Exception {
        TestServer.dataManager();
        TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        WorldFound world = new WorldFound();
        // worldId is set by reflection before the event is fired, so the stored usage event
        // carries "w1".
        ReflectionHelpers.setField(world, "worldId", "w1");
        engine().getTrackerEventCallback().onTrackerEvent(world);
        engine().getAugmentationErrorCallback().onTrackerError(12, 3, "tracker", "lost the camera");
        // stored(false) reads the usage events and stored(true) the error events; the wait holds
        // until both hold what was fired.
        TestServer.await(() -> stored(false).contains("\"worldId\":\"w1\"") && stored(true).contains("lost the camera"));
        // The usage event carries the screen's tag as its triggerEventId.
        assertTrue(stored(false).contains("\"triggerEventId\":\"" + activity.tag + "\""));

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // After sixty seconds of main-looper time both stores have been sent and read as an empty
        // list, "[]".
        TestServer.await(() -> stored(false).equals("[]") && stored(true).equals("[]"));
    }

    /** A new user's own aura, found by the engine, on a GL surface of the screen's size. */
    private static TrackingActivity auraInView() throws Exception {
        // A new install whose user makes an anywhere Poster aura and syncs it into the engine.
        TestServer.dataManager();
        makeAura("Poster", null);
        String linkId = sync("Poster");
        TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        found(linkId);
        TestServer.await(() -> activity.aura != null);
        // The renderer is told the surface's width and height before the screen is returned, so it
        // knows the surface size before a screenshot is taken.
        View surface = activity.findViewById(R.id.rentatix_GLSurface);
        ((GLSurfaceView.Renderer) ReflectionHelpers.getField(surface, "renderer")).onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        return activity;
    }

    // the device and the engine

    /** The camera preview's surface is made, as the window makes it. */
    private static void surfaceCreated(CameraPreview preview) {
        // Every callback registered on the preview's fake holder is told the surface exists, as
        // the window would tell it.
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** The buffer the camera fills next. */
    private static byte[] lastQueued() {
        List<byte[]> buffers = shadowOf(CameraPreview2.camera).getAddedCallbackBuffers();
        // The last buffer in the added list is the one queued most recently.
        return buffers.get(buffers.size() - 1);
    }

    private static long timesQueued(byte[] buffer) {
        // Buffers are matched by identity, so each re-queueing of the same array adds one to the
        // count.
        return shadowOf(CameraPreview2.camera).getAddedCallbackBuffers().stream().filter(b -> b == buffer).count();
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static ShadowTracker engine() {
        // The engine's shadow holds the callbacks the screen registered, and tests fire events
        // through them.
        return Shadow.extract(DataManager.get().getStorage());
    }

    /**
     * The sync, asked for again until the engine holds the named aura's link (one asked for while
     * another runs is dropped); returns its id.
     */
    private static String sync(String name) throws InterruptedException {
        AugmentationEngine engine = DataManager.get().getStorage();
        // The id is kept in a one-element array so the lambda can write it.
        String[] linkId = { null };
        // Each poll asks for a sync and scans the engine's links, keeping the id of the last link
        // with the given name. It repeats until one is found.
        TestServer.await(() -> {
            SyncScheduler.requestSync();
            for (Augmentation link : engine.getAugmentations()) {
                linkId[0] = name.equals(link.getName()) ? link.getLinkId() : linkId[0];
            }
            return linkId[0] != null;
        });
        return linkId[0];
    }

    /** The engine recognises the link's world and starts its augmentation. */
    private static void found(String linkId) throws Exception {
        WorldFound world = new WorldFound();
        // The world id is read from the link the engine holds, so the WorldFound event matches the
        // aura's world before its augmentation starts.
        ReflectionHelpers.setField(world, "worldId", DataManager.get().getStorage().getAugmentation(linkId).getWorldId());
        engine().getTrackerEventCallback().onTrackerEvent(world);
        engine().getAugmentationEventCallback().onAugmentationEvent(new AugmentationStarted(linkId));
    }

    /** A showing augmentation's link action, as the engine reports it. */
    private static void link(String url) throws Exception {
        ActionLoadURL action = new ActionLoadURL("link");
        // The url field is set by reflection on an action named "link", and the action is fired as
        // an augmentation event.
        ReflectionHelpers.setField(action, "url", url);
        engine().getAugmentationEventCallback().onAugmentationEvent(action);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.rentatix_errorMessage)).getText().toString();
    }

    /** A finger's tap on the view, at a point of it. */
    private static void tap(View view, float x, float y) {
        // Down at 0 ms and up at 50 ms at the same point, so the gesture reads as a tap and not a
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The usage events (or the error events) stored for upload, as JSON. */
    private static String stored(boolean errors) {
        List<String> events = new ArrayList<String>();
        // The flag is a one-element array so the anonymous listener can set it. It is set on
        // success and on error, so the wait ends either way.
        boolean[] loaded = { false };
        ResponseListener listener = new ResponseListener() {
            public void onSuccess(Object list) {
                for (Object event : (List<?>) list) {
                    events.add(((UsageEvent) event).toJson().toString());
                }
                loaded[0] = true;
            }

            public void onError(int message) {
                loaded[0] = true;
            }
        };
        // The flag chooses which of the two repository calls is made with the listener; the
        // listener then collects whatever list it is given.
        if (errors) {
            DataManager.get().getRepository().removeListener(listener);
        } else {
            DataManager.get().getRepository().addListener(listener);
        }
        try {
            TestServer.await(() -> loaded[0]);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the method throws nothing checked and can
            // be called inside the await lambdas.
            throw new AssertionError(e);
        }
        // List.toString joins the JSON strings as "[a, b]", so an empty store reads "[]".
        return events.toString();
    }

    // content made by the user of the current install

    /**
     * An aura of a picture, in a new channel of this user's at a place, or anywhere (no place, no
     * channel); returns the channel's id.
     */
    private static String makeAura(String name, LatLong place) throws InterruptedException {
        // With a place, the aura goes into a new channel named after it, for example "Fountain
        // walks". Without a place no channel is made and channelId stays null.
        String channelId = place == null ? null
                : ((Channel) TestServer.run(new AddChannelAction(null, name + " walks", "", null))).getUuid();
        // The aura is made at the place, or with no place, and in the returned channel.
        TestServer.aura(name, place, channelId);
        return channelId;
    }
}
