package com.rentatix.rentatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TabHost;

import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.AddAugmentationAction;
import com.rentatix.rentatix.actions.AddLinkAction;
import com.rentatix.rentatix.actions.AddWorldAction;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.addaura.AugmentationItem;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.LaunchOptions;
import com.rentatix.rentatix.application.OfflineDataStore;
import com.rentatix.rentatix.application.RentatixSetupCallback;
import com.rentatix.rentatix.data.ImageBody;
import com.rentatix.rentatix.data.SessionManager;
import com.rentatix.rentatix.repository.ChannelRepository;
import com.rentatix.rentatix.shadows.ShadowManagedDialogsGroup;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import replacement.server.ContentServer;

/**
 * Test scaffolding: the replacement content server, started once in this process on 127.0.0.1 with
 * the app's hosts (system property rentatix.server) pointed at it, and a DataManager after its
 * set-up.
 */
public final class TestServer {
    private TestServer() {
    }

    /** The install last started here or by the launcher, which a later test's application hides. */
    static DataManager last;

    /**
     * Starts the server on first use in this process (test sandboxes included) and points the app
     * at it; returns its URL.
     */
    public static String url() throws IOException {
        // System.class is shared by every sandbox's classloader, so the check and start happen
        // once per JVM, not once per sandbox.
        synchronized (System.class) {
            if (System.getProperty("rentatix.server") == null) {
                // the device's platform agent, which Android sets and the user agent is built from
                System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
                // Port 0 lets the system choose a free port, and the URL records the port it
                // chose.
                System.setProperty("rentatix.server", ContentServer.start(0, null).getUrl());
            }
            return System.getProperty("rentatix.server");
        }
    }

    /**
     * A new install's DataManager after its set-up has run (engine, integrity check, repository,
     * session started as a guest), as the launch intent starts it.
     */
    public static DataManager dataManager() throws Exception {
        // The server has to be up and rentatix.server set before the new install's set-up contacts
        // it.
        url();
        newInstall();
        Application application = RuntimeEnvironment.getApplication();
        DataManager manager = DataManager.create(application);
        last = manager;
        LaunchOptions options = new LaunchOptions();
        options.setUserAgent(AppConfig.appName);
        options.setVersion(AppConfig.version);
        // 0 while pending, 1 once loaded, or the error as a negative number: error 3 is stored as
        // -3 and reported as 3.
        final int[] outcome = { 0 };
        manager.start(options, new RentatixSetupCallback() {
            public void onLoaded() { outcome[0] = 1; }
            public void onLoadWarning(int warning) { }
            public void onLoadFail(int error) { outcome[0] = -error; }
        });
        // This runs the main looper while it waits, so callbacks posted to the main thread are
        // delivered.
        await(() -> outcome[0] != 0);
        // Warnings are ignored. Set-up counts only if it loaded and the guest session is
        // registered.
        if (outcome[0] != 1 || !manager.getSessionManager().isRegistered()) {
            throw new IllegalStateException("set-up failed (" + -outcome[0] + ") or the session did not start");
        }
        return manager;
    }

    /**
     * Makes the app a new install in this same process: the DataManager singleton, its database,
     * the process-wide cache of the unpacked resource directory and the saved settings go.
     */
    public static void newInstall() throws Exception {
        // A test's install outlives the test: for the next one Robolectric makes a new application,
        // a DataManager that takes the singleton's place. Both end here, each as its process would.
        DataManager current = ReflectionHelpers.getStaticField(DataManager.class, "instance");
        // After Robolectric replaces the application, the singleton is the new install and last is
        // the old one. Each is ended once.
        if (last != null && last != current) {
            end(last);
        }
        if (current != null) {
            end(current);
            // The database is deleted only after that install's threads have finished with it.
            RuntimeEnvironment.getApplication().deleteDatabase("rentatix.db");
        }
        last = null;
        // With these statics cleared, the next DataManager.create starts with no singleton and no
        // cached resource directory.
        ReflectionHelpers.setStaticField(DataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(OfflineDataStore.class, "cachedDir", null);
        // commit() writes synchronously, so the next set-up reads empty settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("Rentatix", 0).edit().clear().commit();
    }

    /**
     * Ends an install as its process's end would: its threads finish what they run, and what they
     * posted for the main thread goes with it.
     */
    private static void end(DataManager old) throws InterruptedException {
        // The old install is the singleton again while it shuts down, so anything that reaches
        // DataManager's instance meanwhile finds this install.
        ReflectionHelpers.setStaticField(DataManager.class, "instance", old);
        // Both fields are read before shutdown() so they can be waited on after it.
        ScheduledExecutorService executor = ReflectionHelpers.<ScheduledExecutorService>getField(old, "executorService");
        ChannelRepository store = ReflectionHelpers.<ChannelRepository>getField(old, "repository");
        old.shutdown();
        if (executor != null) {
            // Each wait gives up after 5 s, and the test continues whether or not the threads have
            // stopped.
            executor.awaitTermination(5, TimeUnit.SECONDS);
        }
        if (store != null) {
            ReflectionHelpers.<Handler>getField(store, "handler").getLooper().getThread().join(5000);
        }
        // A null token removes every callback and message that is still queued on the install's
        // handler.
        old.getHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Taps a tab of a tab bar: its host selects it and the tab's activity starts inside the bar
     * (Robolectric's tab host keeps the tabs but starts no activity itself). Returns that activity.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tab(TabActivity bar, String tag) throws ClassNotFoundException {
        TabHost host = (TabHost) bar.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag(tag);
        // Robolectric keeps a tab's content as the intent that would start its activity.
        Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<T> tab = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        // Setting the parent makes the tab's getParent() return the bar, as it would for an
        // embedded activity.
        shadowOf(tab.get()).setParent(bar);
        ((ShadowManagedDialogsGroup) Shadow.extract(bar)).setCurrentActivity(tab.setup().get());
        return tab.get();
    }

    /** The connection to the server, up or down (a port where nothing listens). */
    public static void network(boolean up) throws IOException {
        // This static takes effect for every later request from the app until network(true)
        // restores it.
        ReflectionHelpers.setStaticField(SessionManager.class, "baseUrl", up ? url() : "http://127.0.0.1:9");
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Main-thread work runs before each check, and the 10 ms sleep lets background threads
            // progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Records what reaches an action's callback. */
    public static final class Outcome<R> implements ActionCallback<R> {
        public Object result;
        public ActionErrorInfo error;
        /**
         * Set by either callback, so await() returns on a failure as well as on a result.
         */
        boolean done;

        public void onFinished(DataManagerAction<?> action, Object result) {
            this.result = result;
            done = true;
        }

        public void onFailed(DataManagerAction<R> action, ActionErrorInfo error) {
            this.error = error;
            done = true;
        }

        /** Waits until the callback is reached; fails after 10 seconds. */
        public Outcome<R> await() throws InterruptedException {
            TestServer.await(() -> done);
            return this;
        }

        /** Runs the action through the manager with this as its callback, and waits for it. */
        public Outcome<R> run(DataManager manager, DataManagerAction<R> action) throws InterruptedException {
            // The callback is set before execute, so a result that comes at once still reaches it.
            action.setCallback(this);
            manager.execute(action);
            return await();
        }
    }

    /** Runs the app's action through the current DataManager; its result. Fails on an error. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Object run(DataManagerAction action) throws InterruptedException {
        // Raw types, because the action's result type is not known here.
        Outcome outcome = new Outcome().run(DataManager.get(), action);
        if (outcome.error != null) {
            throw new AssertionError(outcome.error.getText());
        }
        return outcome.result;
    }

    /** Signs the current install in under a new name, as the login screen's registration does. */
    public static DataManager signIn(String name) throws InterruptedException {
        DataManager manager = DataManager.get();
        // The account password is "pw".
        manager.getSessionManager().updateAccount(name, "pw", null);
        await(manager.getSessionManager()::isLoggedIn);
        return manager;
    }

    /**
     * An aura of the signed-in user's, made as the add-aura screens make it (world, augmentation,
     * link): a picture at the place, or anywhere with no place, in the channel or in none.
     */
    public static void aura(String name, LatLong place, String channelId) throws InterruptedException {
        // The world id that comes back ties the link to the world, and a null place makes the aura
        // an "anywhere" one.
        String world = (String) run(new AddWorldAction(name, place, picture(), null));
        AugmentationItem item = (AugmentationItem) run(new AddAugmentationAction(name, picture(), null));
        // An all-zero 9-value position.
        run(new AddLinkAction(item, name, item.getId(), world, place, channelId, new double[9], null));
    }

    /** A picture with something to track: black and white squares. */
    public static ImageBody picture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // 8x8-pixel squares, 8 across and 6 down. Pixel (0,0) is black, (8,0) white and
                // (8,8) black.
                bitmap.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        return new ImageBody(bitmap);
    }

    /** The server's reply to a form posted by no one signed in. */
    public static String post(String path, String form) throws IOException {
        // The request carries no session, so the server sees no one signed in.
        HttpURLConnection connection = (HttpURLConnection) new URL(url() + path).openConnection();
        connection.setDoOutput(true);
        // Writing a body makes HttpURLConnection send a POST.
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // A 4xx or 5xx reply makes getInputStream throw an IOException instead of returning the
        // body.
        try (InputStream reply = connection.getInputStream()) {
            return new String(reply.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
