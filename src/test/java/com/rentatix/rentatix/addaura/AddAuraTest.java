/*
 * Drives the add-aura flow end to end under Robolectric, tapping controls the way a user would.
 * Each screen that is started for a result is brought up and later unwound through Child, which
 * hands its result back to the screen that started it. The singletons AddAuraState and
 * ChannelSelection carry a flow's choices from screen to screen, so they are cleared before every
 * test. Outcomes are checked in three places: on the engine held by DataManager, on the server
 * through TestServer actions, and in the toasts and error dialogs that shownMessage reads. Waits
 * for a sync go through awaitSynced, which runs the main looper's clock ahead so that syncs the
 * app has put off still happen.
 */
package com.rentatix.rentatix.addaura;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Point3D;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.TestDevice;
import com.rentatix.rentatix.TestServer;
import com.rentatix.rentatix.actions.AddAugmentationAction;
import com.rentatix.rentatix.actions.AddWorldAction;
import com.rentatix.rentatix.actions.DownloadBytesAction;
import com.rentatix.rentatix.actions.GetChannelOwnAurasAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.augmentationevents.AugmentationErrorEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationStarted;
import com.rentatix.rentatix.data.CroppedPhoto;
import com.rentatix.rentatix.data.ImageBody;
import com.rentatix.rentatix.interfaces.AugmentationEngine;
import com.rentatix.rentatix.shadows.ShadowTracker;
import com.rentatix.rentatix.trackingar.TrackingActivity;
import com.rentatix.rentatix.ui.AspectFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Making an aura from the camera screen, as a new user does it, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAuraTest {

    /** A new install on the device: nothing is left of an earlier flow. */
    @Before
    public void newInstall() throws Exception {
        TestDevice.play();
        TestServer.dataManager();
        // clearInstance drops the photo, augmentation and channel that an earlier test may have
        // left in these singletons, so each test starts from an empty flow.
        AddAuraState.clearInstance();
        ChannelSelection.clearInstance();
    }

    /**
     * Covers the whole path: capture, a photo from the phone, a name, a new channel and the
     * position. The created aura is then checked on the engine, and the uploaded picture is
     * checked on the server.
     */
    @Test
    public void aNewUserMakesAnAuraFromTheCameraScreen() throws Exception {
        DataManager manager = DataManager.get();
        AugmentationEngine engine = manager.getStorage();
        TrackingActivity camera = Robolectric.setupActivity(TrackingActivity.class);
        tap(camera.findViewById(R.id.rentatix_add_happening));

        capture(camera);
        Child<SelectAugmentationActivity> select = started(camera, SelectAugmentationActivity.class);
        // Copied here, while the camera screen is still up, because the final size check compares
        // the stored picture with the crop as it was when captured.
        RectF crop = new RectF(engine.getViewport());
        // Kept for the size check at the end, where a quarter turn swaps the picture's width and
        // height.
        int rotation = AddAuraState.getInstance().getData().getRotation();
        Child<AddNameAndChannelActivity> naming = pickFromPhone(select, R.id.rentatix_photoChosenButton, picture("photo.png"));
        String overlay = AddAuraState.getInstance().getAugmentation().getId();
        // This value serves as the world id: auraOn matches it against getWorldId. The channel the
        // user picks is checked separately, against getChannel.
        String world = AddAuraState.getInstance().getChannelId();

        // the title starts as the first free "Aura <n>"; the user names it and makes a channel
        TextView title = (TextView) naming.get().findViewById(R.id.rentatix_newAuraTitle);
        TestServer.await(() -> "Aura 1".equals(title.getText().toString()));
        title.setText("Harbour view");
        tap(naming.get().findViewById(R.id.rentatix_newChannelButton));
        // The new-channel button starts AddChannelActivity for a result, and that screen fills the
        // same title view id with its own text.
        Child<AddChannelActivity> adding = started(naming.get(), AddChannelActivity.class);
        ((TextView) adding.get().findViewById(R.id.rentatix_newAuraTitle)).setText("Garden");
        ((TextView) adding.get().findViewById(R.id.rentatix_description_text)).setText("Flowers by the quay");
        tap(adding.get().findViewById(R.id.rentatix_saveButton));
        // Saving finishes the channel screen once the server answers. finish() then passes its
        // result to the naming screen and returns the intent, which carries the new channel's id
        // under CHANNEL_ID.
        TestServer.await(adding.get()::isFinishing);
        String channel = adding.finish().getStringExtra("CHANNEL_ID");
        TextView shown = (TextView) naming.get().findViewById(R.id.rentatix_list_text);
        // The naming screen shows the channel's name only after it has handled that result.
        TestServer.await(() -> "Garden".equals(shown.getText().toString()));

        tap(naming.get().findViewById(R.id.rentatix_continueButton));
        Child<PositionAuraActivity> position = started(naming.get(), PositionAuraActivity.class);
        // The pose is read only once the engine reports scaled corners. Later it must equal the
        // aura's anchor points exactly.
        TestServer.await(() -> engine.getFixedAugmentationCornersScaled() != null);
        double[] pose = engine.getFixedAugmentationCornersScaled();
        // the engine shows the augmentation, which can then be dragged
        shadow(engine).getAugmentationEventCallback().onAugmentationEvent(new AugmentationStarted(overlay));
        tap(position.get().findViewById(R.id.rentatix_okButton));
        // Screens are unwound innermost first, so each result reaches the screen that started it,
        // the same order as the back stack.
        position.finish();
        naming.finish();
        select.finish();

        // the aura is made, then the sync brings it down to the engine
        String ready = camera.getString(R.string.rentatix_auraCreated, "Harbour view");
        // Both the success toast and the synced aura must be seen before the checks run, since
        // either one can come without the other.
        awaitSynced(() -> ShadowToast.showedToast(ready) && auraOn(engine, world) != null);
        // ShadowToast keeps every toast shown so far, so the earlier "creating" toast can still be
        // checked after the success toast.
        assertTrue(ShadowToast.showedToast(camera.getString(R.string.rentatix_auraCreatingToast)));
        Augmentation aura = auraOn(engine, world);
        assertEquals("Harbour view", aura.getName());
        assertEquals(overlay, aura.getAugId());
        assertEquals(channel, aura.getChannel());
        // anchors flattens each point into x, y, z. A delta of 0 requires the stored pose to come
        // back unchanged.
        assertArrayEquals(pose, anchors(aura), 0);
        // the user's own auras, with the picture taken
        Aura mine = ((List<Aura>) TestServer.run(new GetChannelOwnAurasAction(true, null))).get(0);
        assertEquals("Harbour view", mine.getName());
        assertEquals(channel, mine.getChannelId());
        Bitmap taken = mine.getBitmap();
        // At a rotation of 90 or 270 the sides swap. For example, a crop 300 wide and 200 high at
        // rotation 90 must give a picture 200 wide and 300 high, within one pixel for rounding.
        boolean turned = rotation % 180 != 0;
        assertEquals(Math.round(turned ? crop.height() : crop.width()), taken.getWidth(), 1);
        assertEquals(Math.round(turned ? crop.width() : crop.height()), taken.getHeight(), 1);
    }

    /**
     * Checks that the guide rectangle, measured inside the letterboxed picture, maps onto the
     * engine's viewport by the frame-height ratio. It then checks that dragging one corner inward
     * moves the opposite corner in by the same amount.
     */
    @Test
    @Config(qualifiers = "w400dp-h320dp-land")
    public void theGuideFramesWhatIsCroppedAndItsCornersResizeIt() throws Exception {
        AugmentationEngine engine = DataManager.get().getStorage();
        TrackingActivity camera = Robolectric.setupActivity(TrackingActivity.class);
        tap(camera.findViewById(R.id.rentatix_add_happening));
        View crop = camera.findViewById(R.id.rentatix_ImageSwitcher_QuestionImage);
        // on this screen the camera picture leaves a band above and below it
        int[] insets = ((AspectFrameLayout) camera.findViewById(R.id.rentatix_mainView)).getChildMargins();
        // This is frame pixels per view pixel on the visible picture. For example, with a view 300
        // high, bands of 30 above and below, and an engine height of 480, the scale is 480 / 240 =
        // 2, so a guide top of 10 becomes a viewport top of 20.
        float scale = engine.getAugmentationCount() / (float) (crop.getHeight() - insets[1] - insets[3]);
        RectF guide = guide(crop);
        // Only the vertical edges are checked against the viewport, because the bands are above
        // and below the picture.
        assertEquals(guide.top * scale, engine.getViewport().top, 0.01);
        assertEquals(guide.bottom * scale, engine.getViewport().bottom, 0.01);

        // each corner dragged in, the opposite one follows
        drag(crop, insets, guide.left, guide.bottom, 2, -2);
        assertEquals(new RectF(guide.left + 2, guide.top + 2, guide.right - 2, guide.bottom - 2), guide(crop));
        // The second drag starts on the top-right corner where the first drag left it, moves it 2
        // further in, and brings the total shrink to 4 on each side.
        drag(crop, insets, guide.right - 2, guide.top + 2, -2, 2);
        assertEquals(new RectF(guide.left + 4, guide.top + 4, guide.right - 4, guide.bottom - 4), guide(crop));
    }

    private static RectF guide(View crop) {
        // cropHandler and getCropRect are private, so they are reached by reflection. The result
        // is copied so that later drags do not change a rectangle already returned.
        return new RectF((RectF) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(crop, "cropHandler"), "getCropRect"));
    }

    /** A finger put on the guide at (x, y), moved by (dx, dy) and lifted. */
    private static void drag(View crop, int[] insets, float x, float y, float dx, float dy) {
        // Guide coordinates are relative to the picture. Adding the first two child margins turns
        // them into the view's coordinates.
        x += insets[0];
        y += insets[1];
        // Event times 0, 1 and 2 keep the down, move and up in order as one gesture.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * With location off, moving the slider to a happening is refused. With a fix, the captured
     * aura keeps the fix's coordinates.
     */
    @Test
    public void aHappeningNeedsAPlace() throws Exception {
        TrackingActivity camera = Robolectric.setupActivity(TrackingActivity.class);
        tap(camera.findViewById(R.id.rentatix_add_happening));
        SeekBar type = (SeekBar) camera.findViewById(R.id.rentatix_type_slider);
        LocationManager locations = (LocationManager) camera.getSystemService(Context.LOCATION_SERVICE);

        // no location: the slider pushed to a happening goes back to anywhere
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setProviderEnabled(provider, false);
        }
        type.setProgress(40);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly, as
        // lifting a finger would.
        shadowOf(type).getOnSeekBarChangeListener().onStopTrackingTouch(type);
        assertEquals(R.string.rentatix_noLocationError, shownMessage(camera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton));
        // After the error is dismissed, the slider is pushed back to 3, the "anywhere" end.
        TestServer.await(() -> type.getProgress() == 3);

        // with a fix the happening keeps the place it was taken at
        TestDevice.fix(TestDevice.LATITUDE, TestDevice.LONGITUDE);
        tap(camera.findViewById(R.id.rentatix_typeHapppenings));
        // A tap on the happenings label puts the slider at 47.
        assertEquals(47, type.getProgress());
        capture(camera);
        assertFalse(AddAuraState.getInstance().isAnywhere());
        // A tolerance of 1e-5 degrees allows for float rounding of the stored location.
        assertEquals(TestDevice.LATITUDE, AddAuraState.getInstance().getLocation().getLatitude(), 1e-5);
        assertEquals(TestDevice.LONGITUDE, AddAuraState.getInstance().getLocation().getLongitude(), 1e-5);
    }

    /**
     * Checks that a failed picture upload leaves no world and shows a network error, and that
     * dismissing the error retries the upload and goes on to naming.
     */
    @Test
    public void aPictureUploadThatFailsIsTriedAgain() throws Exception {
        // a picture the user put up before is in the library
        TestServer.run(new AddAugmentationAction("Lighthouse", new ImageBody(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), null));
        TrackingActivity camera = Robolectric.setupActivity(TrackingActivity.class);
        tap(camera.findViewById(R.id.rentatix_add_happening));
        capture(camera);
        Child<SelectAugmentationActivity> select = started(camera, SelectAugmentationActivity.class);
        TestServer.await(() -> select.get().optionsShown);
        tap(select.get().findViewById(R.id.rentatix_imageOption));
        // The list is polled until the library's single item has loaded.
        TestServer.await(() -> select.get().augmentationAdapter.getDataCount() == 1);

        // the connection drops while the picture goes up
        TestServer.network(false);
        select.get().getListView().performItemClick(null, 1, 0);
        TestServer.await(() -> shownMessage(select.get()) == R.string.rentatix_networkError);
        // A null channel id shows that no world was recorded for the failed upload.
        assertNull(AddAuraState.getInstance().getChannelId());
        TestServer.network(true);
        // The network is restored before OK is tapped, so the upload retried by that tap succeeds
        // and the naming screen is started.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton));
        started(select.get(), AddNameAndChannelActivity.class);
        assertEquals("Lighthouse", AddAuraState.getInstance().getAugmentation().getName());
        assertNotNull(AddAuraState.getInstance().getChannelId());
    }

    /**
     * Checks that the positioning screen stays open, stores nothing and keeps the view usable when
     * the engine has no pose. An engine error on the overlay ends the screen with RESULT_DONE.
     */
    @Test
    public void positioningNeedsThePoseOfTheEngine() throws Exception {
        AugmentationEngine engine = DataManager.get().getStorage();
        AddAuraState state = AddAuraState.getInstance();
        // The photo's pixel array is sized from the same two engine values that capture uses for
        // the frame.
        state.setData(new CroppedPhoto(new int[engine.getTrackerStatus() * engine.getAugmentationCount()], 90, new Rect(0, 0, 64, 48)));
        state.setAugmentation(new AugmentationItem("Teapot", null, "teapot", "http://cdn.example/teapot.agf", null, "modelagf", false, null));
        PositionAuraActivity position = Robolectric.setupActivity(PositionAuraActivity.class);
        View moveRotate = position.findViewById(R.id.rentatix_moveRotateButton);
        // Move and rotate stay hidden until the engine has reported that it shows the model.
        assertEquals(View.GONE, moveRotate.getVisibility());

        // a model that is not fixed to its plane can be turned once the engine shows it
        TestServer.await(() -> engine.getFixedAugmentationCornersScaled() != null);
        shadow(engine).getAugmentationEventCallback().onAugmentationEvent(new AugmentationStarted("teapot"));
        TestServer.await(() -> moveRotate.getVisibility() == View.VISIBLE);

        // the engine has no pose for it: nothing is stored and the screen stays
        engine.reloadAugmentations();
        tap(position.findViewById(R.id.rentatix_okButton));
        assertEquals(R.string.rentatix_error_dialog, shownMessage(position));
        assertNull(state.getPosition());
        assertFalse(position.isFinishing());
        // The happening view is still enabled, so the user can try OK again.
        assertTrue(position.happeningView.isEnabled());

        // the engine cannot show it: another overlay is to be chosen
        shadow(engine).getAugmentationEventCallback().onAugmentationEvent(new AugmentationErrorEvent("teapot"));
        TestServer.await(() -> shownMessage(position) == R.string.rentatix_augErrorPosition);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton));
        TestServer.await(position::isFinishing);
        // RESULT_DONE is the code the select screen gets back when another overlay is to be
        // chosen.
        assertEquals(PositionAuraActivity.RESULT_DONE, shadowOf(position).getResultCode());
    }

    /**
     * Checks the new-channel screen's checks: the missing title and picture errors come in turn,
     * and clearing the title disables Save without starting a task or closing the screen.
     */
    @Test
    public void aNewChannelNeedsAName() throws Exception {
        AddChannelActivity adding = Robolectric.setupActivity(AddChannelActivity.class);
        View save = adding.findViewById(R.id.rentatix_saveButton);

        tap(save);
        assertEquals(R.string.rentatix_channelNoTitleOrImageError, shownMessage(adding));
        tap(adding.findViewById(R.id.rentatix_pickImageButton));
        TestDevice.pick(adding, picture("channel.png"));
        tap(save);
        // With a picture but no title, the error narrows to the title alone.
        assertEquals(R.string.rentatix_channelNoTitleError, shownMessage(adding));
        // Save stays enabled after an error, so the user can fix the name and try again.
        assertTrue(save.isEnabled());
        TextView name = (TextView) adding.findViewById(R.id.rentatix_newAuraTitle);
        name.setText("Garden");
        // Typing a name and then clearing it is what disables Save. An empty field alone, before
        // any typing, left Save enabled.
        name.setText("");
        assertFalse(save.isEnabled());
        // A null pendingTask shows that no save request was sent.
        assertNull(adding.pendingTask);
        assertFalse(adding.isFinishing());
    }

    /**
     * Checks that a video chosen on wifi first creates an aura with the shared placeholder. The
     * video's own bytes replace the placeholder on a later sync.
     */
    @Test
    public void aVideoFromThePhoneGoesUpOnWifiInPlaceOfItsPlaceholder() throws Exception {
        DataManager manager = DataManager.get();
        AugmentationEngine engine = manager.getStorage();
        // The active network is reported as connected wifi, which the video upload here runs on.
        shadowOf((ConnectivityManager) manager.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Robolectric's MimeTypeMap has no mappings to begin with, so mp4 is registered for the
        // clip to be seen as a video.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        File clip = new File(manager.getCacheDir(), "clip.mp4");
        byte[] video = "a short clip".getBytes("UTF-8");
        // These exact bytes are later downloaded from the aura's data URL and compared.
        Files.write(clip.toPath(), video);
        TrackingActivity camera = Robolectric.setupActivity(TrackingActivity.class);
        tap(camera.findViewById(R.id.rentatix_add_happening));

        capture(camera);
        Child<SelectAugmentationActivity> select = started(camera, SelectAugmentationActivity.class);
        Child<AddNameAndChannelActivity> naming = pickFromPhone(select, R.id.rentatix_videoChosenButton, clip);
        String world = AddAuraState.getInstance().getChannelId();
        // into one of the user's channels
        tap(naming.get().findViewById(R.id.rentatix_existingChannelButton));
        Child<ExistingChannelActivity> existing = started(naming.get(), ExistingChannelActivity.class);
        TestServer.await(() -> existing.get().getListAdapter() != null);
        // Picks the first listed channel. Its id comes back in the result under CHANNEL_ID.
        existing.get().getListView().performItemClick(null, 0, 0);
        String channel = existing.finish().getStringExtra("CHANNEL_ID");
        View next = naming.get().findViewById(R.id.rentatix_continueButton);
        // Continue is enabled only once a channel has been chosen.
        TestServer.await(next::isEnabled);
        tap(next);
        Child<PositionAuraActivity> position = started(naming.get(), PositionAuraActivity.class);
        TestServer.await(() -> engine.getFixedAugmentationCornersScaled() != null);
        tap(position.get().findViewById(R.id.rentatix_okButton));
        position.finish();
        naming.finish();
        select.finish();

        // the aura comes with a placeholder; the phone puts the video up in its place
        awaitSynced(() -> auraOn(engine, world) != null);
        assertEquals(Augmentation.shareplaceholderURL, auraOn(engine, world).getAugDataUrl());
        assertEquals(channel, auraOn(engine, world).getChannel());
        TestServer.await(() -> engine.getAugmentationsForTracker(Augmentation.shareplaceholderURL).length == 0);
        // a later sync brings the aura with the video's own data
        awaitSynced(() -> !Augmentation.shareplaceholderURL.equals(auraOn(engine, world).getAugDataUrl()));
        // Downloading from the aura's new data URL must give back exactly the bytes written to the
        // clip.
        assertArrayEquals(video, (byte[]) TestServer.run(new DownloadBytesAction(auraOn(engine, world).getAugDataUrl(), false)));
    }

    /**
     * Checks that the camera screen reports failure when the state holds a world whose picture is
     * one flat colour.
     */
    @Test
    public void anAuraWhosePictureHasNothingToTrackIsReportedFailed() throws Exception {
        DataManager manager = DataManager.get();
        TrackingActivity camera = Robolectric.setupActivity(TrackingActivity.class);

        // what the add-aura screens leave: a flat grey picture put up as the world, an overlay
        AddAuraState state = AddAuraState.getInstance();
        // The grey frame has the engine's frame size, matching the array that capture would make.
        int[] grey = new int[manager.getStorage().getTrackerStatus() * manager.getStorage().getAugmentationCount()];
        Arrays.fill(grey, Color.GRAY);
        state.setData(new CroppedPhoto(grey, 0, new Rect(0, 0, 64, 48)));
        // The world and the overlay are created directly on the server with empty names, filling
        // the state as the add screens would.
        state.setChannelId((String) TestServer.run(new AddWorldAction("", null, state.getData(), null)));
        state.setAugmentation((AugmentationItem) TestServer.run(new AddAugmentationAction("", new ImageBody(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), null)));
        state.setName("Blank wall");
        // Nine zeros stand as the position, so the state is complete.
        state.setPosition(new double[9]);
        // Returns from the add flow with request code 1 and RESULT_OK, the result on which the
        // camera screen goes on to create the aura from the state.
        shadowOf(camera).callOnActivityResult(1, Activity.RESULT_OK, null);
        TestServer.await(() -> shownMessage(camera) == R.string.rentatix_auraCreateFailed);
    }

    // --- the device and the screens, as the user and Android drive them

    /** An activity started for a result, brought up as Android would. */
    static final class Child<T extends Activity> {
        /**
         * This is the activity that started the child. It receives the child's result.
         */
        final Activity parent;
        /**
         * This is the starting intent. receiveResult looks up the request code by this intent, so
         * the same object must be passed back.
         */
        final Intent intent;
        final ActivityController<T> controller;

        Child(Activity parent, Intent intent, ActivityController<T> controller) {
            this.parent = parent;
            this.intent = intent;
            this.controller = controller;
        }

        T get() {
            return controller.get();
        }

        /** It has finished: its result goes to the activity that started it. */
        Intent finish() {
            // Call this only after the child has finished itself. It pauses the child, reads the
            // result, delivers it, then stops and destroys the child so it is fully gone.
            assertTrue(get().isFinishing());
            controller.pause();
            Intent data = shadowOf(get()).getResultIntent();
            shadowOf(parent).receiveResult(intent, shadowOf(get()).getResultCode(), data);
            controller.stop().destroy();
            return data;
        }
    }

    /** A tap on a control the user can see and use. */
    static void tap(View control) {
        // performClick fires even on hidden or disabled views, so this check makes a tap on one of
        // them fail the test.
        assertTrue(control.isShown() && control.isEnabled());
        control.performClick();
    }

    static <T extends Activity> Child<T> started(Activity parent, Class<T> type) throws InterruptedException {
        // The peek only waits. getNextStartedActivityForResult then takes the intent off the
        // queue, so the next call sees the following start.
        TestServer.await(() -> shadowOf(parent).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the child through create, start and resume, as Android would on showing it.
        return new Child<T>(parent, intent, Robolectric.buildActivity(type, intent).setup());
    }

    /** One camera frame with stripes to track, then the camera button. */
    static void capture(TrackingActivity camera) throws Exception {
        AugmentationEngine engine = DataManager.get().getStorage();
        int width = engine.getTrackerStatus();
        int height = engine.getAugmentationCount();
        // The frame has YUV 4:2:0 size: width times height luma bytes, plus half as many again for
        // chroma.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Luma alternates 40 and 220 in bands 40 columns wide. For example, columns 0 to 39
            // are 40 and columns 40 to 79 are 220. Chroma is the neutral 128.
            frame[i] = (byte) (i >= width * height ? 128 : (i % width) / 40 % 2 == 0 ? 40 : 220);
        }
        TestDevice.preview(frame);
        // The camera button is tapped only after the engine reports a frame size, that is, once it
        // has taken in the preview.
        TestServer.await(() -> engine.getFrameSize() != null);
        tap(camera.findViewById(R.id.rentatix_ImageView_Header2_Camera));
    }

    /** "My phone", photo or video, and the gallery answers with the file. */
    static Child<AddNameAndChannelActivity> pickFromPhone(Child<SelectAugmentationActivity> select, int button, File file)
            throws InterruptedException {
        TestServer.await(() -> select.get().optionsShown);
        tap(select.get().findViewById(R.id.rentatix_androidButton));
        // The dialog that the phone button opens offers photo and video. button picks which of the
        // two is tapped.
        tap(ShadowDialog.getLatestDialog().findViewById(button));
        // Answers the gallery request with the file, as the picker would.
        TestDevice.pick(select.get(), file);
        return started(select.get(), AddNameAndChannelActivity.class);
    }

    /** A red picture on the phone. */
    static File picture(String name) throws Exception {
        File file = new File(DataManager.get().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture is written as a PNG at quality 100, which keeps its 64x48 size for any
            // later reading.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The aura the engine holds on the world, or null. */
    static Augmentation auraOn(AugmentationEngine engine, String world) {
        // Returns the first aura whose world id matches, or null if the engine holds none on that
        // world.
        for (Augmentation aura : engine.getAugmentations()) {
            if (aura.getWorldId().equals(world)) {
                return aura;
            }
        }
        return null;
    }

    /** The anchor points of an aura as the app read them from the server. */
    static double[] anchors(Augmentation aura) throws Exception {
        // anchorPoints is private, so it is read by reflection. Each point gives three values in
        // x, y, z order.
        Point3D[] points = ReflectionHelpers.getField(aura, "anchorPoints");
        double[] values = new double[points.length * 3];
        for (int i = 0; i < points.length; i++) {
            values[3 * i] = points[i].x;
            values[3 * i + 1] = points[i].y;
            values[3 * i + 2] = points[i].z;
        }
        return values;
    }

    /**
     * Waits with the app's clock running fast, so that a sync the app has put off (the download
     * tracker's comes 10 s on, the periodic one 300 s) comes at once.
     */
    static void awaitSynced(BooleanSupplier condition) throws InterruptedException {
        // Advances at most 600 one-second steps of looper time, ten minutes in all, which covers
        // the 300 s periodic sync twice. The 10 ms sleep gives background threads real time to
        // finish between steps.
        for (int second = 0; second < 600 && !condition.getAsBoolean(); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        // Ends with TestServer.await, so an unmet condition still goes through the usual wait
        // rather than silently passing.
        TestServer.await(condition);
    }

    static ShadowTracker shadow(AugmentationEngine engine) {
        // The engine is backed by ShadowTracker, which lets a test fire the engine's event
        // callback by hand.
        return (ShadowTracker) Shadow.extract(engine);
    }

    /** The string id of the message the showing error dialog gives, 0 if none shows, -1 if another. */
    static int shownMessage(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is dismissed or has no error message view counts as none.
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.rentatix_errorMessage);
        if (message == null) {
            return 0;
        }
        String text = message.getText().toString();
        // These are the error strings the tests expect. A message matching none of them gives -1.
        for (int id : new int[] { R.string.rentatix_noLocationError, R.string.rentatix_networkError, R.string.rentatix_error_dialog,
                R.string.rentatix_channelNoTitleOrImageError, R.string.rentatix_channelNoTitleError, R.string.rentatix_auraCreateFailed,
                R.string.rentatix_augErrorPosition }) {
            if (activity.getString(id).equals(text)) {
                return id;
            }
        }
        return -1;
    }
}
