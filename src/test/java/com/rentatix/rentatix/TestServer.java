package com.rentatix.rentatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.OfflineDataStore;
import com.rentatix.rentatix.interfaces.ProgressListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import replacement.server.ContentServer;

/**
 * Test scaffolding: the replacement content server, started once in this process on 127.0.0.1 with
 * the app's hosts (system property rentatix.server) pointed at it, and a DataManager in the state
 * set-up leaves it in.
 */
public final class TestServer {
    private TestServer() {
    }

    /**
     * Starts the server on first use in this process (test sandboxes included) and points the app
     * at it; returns its URL.
     */
    public static String url() throws IOException {
        synchronized (System.class) {
            if (System.getProperty("rentatix.server") == null) {
                // the device's platform agent, which Android sets and the user agent is built from
                System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
                System.setProperty("rentatix.server", ContentServer.start(0, null).getUrl());
            }
            return System.getProperty("rentatix.server");
        }
    }

    /**
     * A fresh DataManager of a new install as set-up leaves it: its settings restored as saved
     * (initialised), the repository open and the session started, i.e. a new user registered as a
     * guest.
     */
    public static DataManager dataManager() throws Exception {
        url();
        // each test is a new install in this same process: the singleton and the process-wide
        // cache of the unpacked resource directory go
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DataManager old = (DataManager) instance.get(null);
        if (old != null) {
            old.shutdown();
            instance.set(null, null);
        }
        Field assets = OfflineDataStore.class.getDeclaredField("cachedDir");
        assets.setAccessible(true);
        assets.set(null, null);
        Application application = RuntimeEnvironment.getApplication();
        // a new install: nothing saved but the flag set-up writes at its end
        application.getSharedPreferences("Rentatix", 0).edit().clear().putBoolean("DMInitialised", true).commit();
        DataManager manager = DataManager.restore(application);
        manager.getRepository();
        final int[] outcome = { 0 };
        ProgressListener listener = new ProgressListener() {
            public void onStarted() { outcome[0] = 1; }
            public void onProgressChanged(int error) { outcome[0] = error; }
            public void onFinished() { }
        };
        manager.getSessionManager().addListener(listener);
        manager.getSessionManager().start();
        await(() -> outcome[0] != 0);
        manager.getSessionManager().removeListener(listener);
        if (outcome[0] != 1) {
            throw new IllegalStateException("session did not start: " + application.getString(outcome[0]));
        }
        return manager;
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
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
}
