package com.rentatix.rentatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.rentatix.rentatix.application.DataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import replacement.server.ContentServer;

/**
 * The start command (README): the replacement server with its seed, then the app in Robolectric
 * on a landscape phone, started from its launcher as Android would. It plays the host and the
 * device only: the splash video plays to its end, the main looper runs in step with the clock,
 * each started activity is brought up and gets the window's focus. When no activity has started
 * for 5 seconds it writes the showing activity, its visible views and what set-up left (session,
 * database, the engine's stores) to target/start-screen.txt and a picture of its window to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Port 0 takes any free port. The URL is set before the launch so the app started below
        // can read it.
        System.setProperty("rentatix.server", ContentServer.start(0, Paths.get("stubs/server/seed.txt")).getUrl());
        TestDevice.play();
        // done never holds here, so this returns only after 5 seconds without a new activity.
        Activity activity = follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), showing -> false, 5000);

        StringBuilder screen = new StringBuilder("Showing: " + activity.getClass().getName() + "\n");
        describe(activity.getWindow().getDecorView(), "", screen);
        DataManager manager = DataManager.get();
        // The counts open the app's database file directly and read-only.
        screen.append("Session: ").append(manager.getSessionManager().isRegistered() ? "user " + manager.getSessionManager().getUserId() : "none")
                .append("; database: ").append(count("channels")).append(" channels, ").append(count("auras")).append(" auras")
                .append("; engine: ").append(manager.getStorage().getWorldModels().length).append(" worlds, ")
                .append(manager.getStorage().getAugmentations().length).append(" links\n");
        Files.write(Paths.get("target/start-screen.txt"), screen.toString().getBytes(StandardCharsets.UTF_8));
        // The window is drawn at its laid-out size. GraphicsMode NATIVE is what makes this produce
        // real pixels.
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream(new File("target/start-screen.png"))) {
            // Quality 100 is ignored for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.print(screen + "Picture: target/start-screen.png\n");
    }

    /**
     * Starts the launcher with this intent as Android would and follows each activity started
     * from there: brings it up and gives its window the focus, plays a splash video to its end and
     * runs the main looper in step with the clock. Returns the activity showing once it is done,
     * or once no activity has started for quietMillis.
     */
    public static Activity follow(Intent launch, Predicate<Activity> done, long quietMillis) throws Exception {
        // Every start goes through LauncherActivity, whatever the intent's action or data.
        launch.setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
        ActivityController<? extends Activity> showing = null;
        long quietSince = System.currentTimeMillis();
        // Ends when done holds for the showing activity or quietMillis pass after the last start.
        // The first pass always starts the launcher, since showing is null.
        while (System.currentTimeMillis() - quietSince < quietMillis && (showing == null || !done.test(showing.get()))) {
            if (launch != null) {
                // The covered activity is paused and stopped as Android would do; it is destroyed
                // only if it finished.
                if (showing != null) {
                    showing.pause().stop();
                    if (showing.get().isFinishing()) {
                        showing.destroy();
                    }
                }
                Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
                // setup runs create, start, resume and makes the activity visible, and then focus
                // is given as on a device.
                showing = Robolectric.buildActivity(type, launch).setup().windowFocusChanged(true);
                quietSince = System.currentTimeMillis();
            }
            VideoView video = showing.get().findViewById(R.id.rentatix_videoView);
            // Robolectric plays no video, so a started splash is stopped and completed by hand to
            // let the app move on.
            if (video != null && shadowOf(video).getCurrentVideoState() == ShadowVideoView.START) {
                video.stopPlayback();
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            }
            // A real sleep beside each 20 ms idle keeps the looper clock in step with the wall
            // time that quietSince measures.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // This is null when nothing was started, and then the same activity stays showing.
            launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        TestServer.last = DataManager.get();
        return showing.get();
    }

    private static long count(String table) {
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("rentatix.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.queryNumEntries(database, table);
        }
    }

    private static void describe(View view, String indent, StringBuilder out) {
        // Hidden or gone views are left out together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        // Only ids from the app's own package are named; framework ids and views without an id are
        // skipped.
        if (view.getId() > 0 && view.getResources().getResourceName(view.getId()).startsWith(view.getContext().getPackageName())) {
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
