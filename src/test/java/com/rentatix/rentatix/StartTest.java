/*
 * Each test begins as a new install and drives the app in one of four ways: through its launcher
 * with StartProgram.follow, through the intent factory's preload with a callback that collects
 * result codes, through broadcasts, or by writing the database directly. Another user of the same
 * server is simulated with plain HTTP posts that carry that user's session cookie. These posts
 * place channels and auras before the app syncs. Results are read from the app's SQLite database
 * by repeated queries, from toasts and dialogs through Robolectric shadows, and from the data
 * manager's engine storage.
 */
package com.rentatix.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import com.rentatix.rentatix.addaura.SharedUrlBuilder;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.RentatixSetupCallback;
import com.rentatix.rentatix.exceptions.RentatixKeyException;
import com.rentatix.rentatix.interfaces.ConnectionListener;
import com.rentatix.rentatix.trackingar.TrackingActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.xeustechnologies.jtar.TarEntry;
import org.xeustechnologies.jtar.TarOutputStream;

/**
 * The start: launcher, set-up, shared links on launch, the integrity and licence checks, offline
 * data, sync, connectivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * All helpers use this one application instance: the database path, resources, system services
     * and the started-activity queue.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    /** the session cookie of another user of the server */
    private String cookie;

    /**
     * This runs before every test, so each test starts from a fresh install on the same device
     * set-up.
     */
    @Before
    public void newDevice() throws Exception {
        TestServer.url();
        TestDevice.play();
        TestServer.newInstall();
    }

    @Test
    public void launcherReachesCameraScreenWithSetUpDone() throws Exception {
        // follow stops once the camera screen shows, or after 20 seconds without a new activity.
        // The checks then confirm that set-up ran on the way there.
        Activity shown = StartProgram.follow(new Intent(Intent.ACTION_MAIN), activity -> activity instanceof TrackingActivity, 20000);

        assertTrue(shown instanceof TrackingActivity);
        assertTrue(DataManager.get().getSessionManager().isRegistered());
        assertTrue(DataManager.get().isInitialised());
        assertTrue(application.getDatabasePath("rentatix.db").exists());
    }

    @Test
    public void launcherShowsWhyTheDeviceCannotRunIt() {
        ConfigurationInfo glEs1 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x10000 reports OpenGL
        // ES 1.0.
        glEs1.reqGlEsVersion = 0x10000;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(glEs1);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // On refusal the launcher finishes and starts nothing, leaving only the toast.
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(application).getNextStartedActivity());
        assertEquals("Rentatix is unable to run on this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareLinkOnLaunchSubscribesThatChannel() throws Exception {
        // placeAura returns the channel id first, and the share link is built from it.
        String channel = placeAura("Harbour Lights")[0];
        URL link = new SharedUrlBuilder(AppConfig.productId, AppConfig.shareHost).buildSubscribeUrl(channel);

        Activity shown = StartProgram.follow(new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString())),
                activity -> activity instanceof TrackingActivity, 20000);

        assertTrue(shown instanceof TrackingActivity);
        // pending or already subscribed: the repository marks the delivered channel subscribed on its own thread
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Harbour Lights"));
        // The subscription is stored as 1 in isSubscribed, so the query's string value is compared
        // with "1".
        awaitStored("1", "SELECT isSubscribed FROM channels WHERE channelId = ?", channel);
    }

    @Test
    public void badShareLinkGetsFailureDialog() throws Exception {
        // This is a custom-scheme link the launcher cannot turn into a subscription.
        failureDialogOnLaunch("rentatix://bm90IGEgbGluaw==");
    }

    @Test
    public void shareLinkWithNothingAfterTheHostGetsFailureDialog() throws Exception {
        // The link has the share host and no path, so it carries no channel.
        failureDialogOnLaunch("http://" + AppConfig.shareHost);
    }

    private void failureDialogOnLaunch(String link) throws Exception {
        // Following stops as soon as any dialog exists. The showing activity must then still be
        // the set-up screen.
        Activity shown = StartProgram.follow(new Intent(Intent.ACTION_VIEW, Uri.parse(link)),
                activity -> ShadowDialog.getLatestDialog() != null, 20000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof SetupActivity);
        assertTrue(dialog.isShowing());
        assertEquals(application.getString(R.string.rentatix_receivedSharedAnywhereFailure),
                ((TextView) dialog.findViewById(R.id.rentatix_errorMessage)).getText().toString());
    }

    @Test
    public void integrityCheckAcceptsShippedTableAndFailsSetUpOnChangedOne() throws Exception {
        // With the shipped checksum table, preload reports only 0, meaning loaded with no
        // warnings.
        assertEquals(List.of(0), preload(application, -1));

        // The install is reset so the second preload starts again rather than reusing the first
        // one's result.
        TestServer.newInstall();
        String table = new String(application.getResources().openRawResource(R.raw.rentatix_checksums).readAllBytes(), StandardCharsets.UTF_8);
        // Replacing the first "|1" with "|2" changes a single entry. The preload's first reported
        // code is then failure 6.
        Context changed = withRaw(R.raw.rentatix_checksums, table.replaceFirst("\\|1", "|2").getBytes(StandardCharsets.UTF_8));
        assertEquals(Integer.valueOf(6), preload(changed, -1).get(0));
    }

    @Test
    public void offlineDataEndsInWarning103AsTheValidatorRefusesItsBundle() throws Exception {
        // This builds a tar with two four-byte entries, named signature and data. It replaces the
        // splash video resource, which is also passed as the offline data resource.
        File bundle = Files.createTempDirectory("bundle").toFile();
        Files.write(new File(bundle, "signature").toPath(), new byte[] { 1, 2, 3, 4 });
        Files.write(new File(bundle, "data").toPath(), new byte[] { 5, 6, 7, 8 });
        ByteArrayOutputStream tar = new ByteArrayOutputStream();
        try (TarOutputStream out = new TarOutputStream(tar)) {
            for (String name : new String[] { "signature", "data" }) {
                out.putNextEntry(new TarEntry(new File(bundle, name), name));
                out.write(Files.readAllBytes(new File(bundle, name).toPath()));
            }
        }

        // The order matters: warning 103 is reported first, then 0 once loading completes anyway.
        assertEquals(List.of(103, 0), preload(withRaw(R.raw.rentatix_rentatix_splash_land, tar.toByteArray()), R.raw.rentatix_rentatix_splash_land));
    }

    @Test
    public void customOverlayShowsOnTheCameraScreen() throws Exception {
        Intent launch = RentatixIntentFactory.getRentatixLaunchIntent(application, "Rentatix", "1.2.11");
        // a layout of the launching app; here one of ours
        RentatixIntentFactory.setCustomOverlayResource(launch, R.layout.rentatix_error_dialog);
        // Warnings are not recorded here, so a successful preload leaves exactly [0].
        List<Integer> outcome = new ArrayList<>();
        RentatixIntentFactory.startRentatixPreload(application, launch, new RentatixSetupCallback() {
            public void onLoaded() { outcome.add(0); }
            public void onLoadWarning(int warning) { }
            public void onLoadFail(int error) { outcome.add(error); }
        });
        TestServer.await(() -> !outcome.isEmpty());
        assertEquals(List.of(0), outcome);

        // The camera screen is built directly after the preload and must show the overlay layout's
        // errorMessage view.
        TrackingActivity camera = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        assertTrue(camera.findViewById(R.id.rentatix_errorMessage).isShown());
    }

    @Test
    public void licenceKeyLaunchIsRefused() {
        // the splash video read as a key file (a length, that many signature bytes, the payload): the validator refuses it
        assertThrows(RentatixKeyException.class, () -> RentatixCustomIntentFactory.getRentatixLaunchIntent(
                application, "Rentatix", "1.2.11", R.raw.rentatix_rentatix_splash_land));
        // After the refused launch, neither the SDK mode flag nor the custom-button-images flag is
        // set.
        assertTrue(!AppConfig.sdkMode && !AppConfig.customButtonImages);
    }

    @Test
    public void syncPutsServerAuraIntoEngineAndRepository() throws Exception {
        // placed[0] is the channel id and placed[1] is the aura id, as placeAura returns them.
        String[] placed = placeAura("Old Town");

        DataManager manager = TestServer.dataManager();

        // The sync is checked in three places: the engine's storage by aura id, the auras table,
        // and the channels table.
        TestServer.await(() -> manager.getStorage().getAugmentation(placed[1]) != null);
        awaitStored("Old Town aura", "SELECT name FROM auras WHERE auraId = ?", placed[1]);
        // the nearby channels, from the channel loader
        awaitStored("Old Town", "SELECT name FROM channels WHERE channelId = ?", placed[0]);
    }

    @Test
    public void databaseOfAnEarlierVersionIsUpgradedAndFilledAgain() throws Exception {
        String aura = placeAura("Riverside")[1];
        // This writes a version-5 database whose auras table has one column. The data manager
        // below must upgrade it and refill it from the server.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(application.getDatabasePath("rentatix.db"), null)) {
            old.execSQL("CREATE TABLE auras (auraId TEXT PRIMARY KEY)");
            old.setVersion(5);
        }

        TestServer.dataManager();

        awaitStored("6", "SELECT user_version FROM pragma_user_version");
        awaitStored("Riverside aura", "SELECT name FROM auras WHERE auraId = ?", aura);
    }

    @Test
    public void connectivityChangeReachesTheAppsListeners() throws Exception {
        List<ConnectionListener.connectionType> heard = new ArrayList<>();
        // heard records each connection type the notifier passes to its listeners, in order.
        TestServer.dataManager().getConnectionNotifier().addListener(heard::add);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

        // as the system does on a change, to receivers declared in the manifest (the app targets SDK 22)
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));

        // The wait ends only when exactly one Wi-Fi notice has been heard; a second or different
        // notice never matches.
        TestServer.await(() -> heard.equals(List.of(ConnectionListener.connectionType.CONNECTION_WIFI)));
    }

    /** Waits until the query finds this value in the app's database; fails after 10 seconds. */
    private void awaitStored(String value, String query, String... arguments) throws InterruptedException {
        // One read-only connection stays open for the whole wait, and the query runs again on each
        // check until it matches.
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(application.getDatabasePath("rentatix.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            TestServer.await(() -> {
                try (Cursor found = database.rawQuery(query, arguments)) {
                    // An empty result or a different first column keeps the wait going. Numbers
                    // are compared through getString, as "1" or "6".
                    return found.moveToFirst() && value.equals(found.getString(0));
                }
            });
        }
    }

    /**
     * The preload through the intent factory, with that offline data resource if one is given;
     * the warnings and the failure or 0 for loaded it reports, until the failure or 0.
     */
    private static List<Integer> preload(Context context, int offlineData) throws Exception {
        List<Integer> outcome = new ArrayList<>();
        Intent launch = RentatixIntentFactory.getRentatixLaunchIntent(context, "Rentatix", "1.2.11");
        // -1 means no offline data resource is set on the intent.
        if (offlineData != -1) {
            RentatixIntentFactory.setOfflineDataResource(launch, offlineData);
        }
        RentatixIntentFactory.startRentatixPreload(context, launch, new RentatixSetupCallback() {
            public void onLoaded() { outcome.add(0); }
            public void onLoadWarning(int warning) { outcome.add(warning); }
            public void onLoadFail(int error) { outcome.add(error); }
        });
        // A last code below 100 ends the wait, whether 0 or a failure such as 6. A code of 100 or
        // more, such as warning 103, keeps it waiting. So [103, 0] stops at the 0.
        TestServer.await(() -> !outcome.isEmpty() && outcome.get(outcome.size() - 1) < 100);
        return outcome;
    }

    /** The application with this raw resource's content replaced, as a new install's context. */
    private Context withRaw(int id, byte[] content) {
        // The new Resources shares the application's assets, display metrics and configuration,
        // and changes only what openRawResource returns for the one id.
        Resources resources = new Resources(application.getAssets(), application.getResources().getDisplayMetrics(),
                application.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int raw) {
                return raw == id ? new ByteArrayInputStream(content) : super.openRawResource(raw);
            }
        };
        // Only getResources is overridden; every other call goes to the real application.
        return new ContextWrapper(application) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /**
     * Another user of the server places an aura where the device is, in a public channel of that
     * caption; returns the channel's id and the aura's.
     */
    private String[] placeAura(String caption) throws Exception {
        // This registers the other user as root. post keeps the returned cookie, so the later
        // posts act as that user.
        post("/user/register?from=root&password=secret", null);
        // Spaces in the caption become '+' as in form-encoded queries, so "Harbour Lights" is sent
        // as Harbour+Lights.
        String channel = new JSONObject(post("/channels/add?caption=" + caption.replace(' ', '+'), null)).getString("_id");
        // The world is sent as multipart with the bytes of "a wall" as its image file.
        String world = new JSONObject(post("/phone/addWorld?name=wall", "a wall".getBytes(StandardCharsets.UTF_8))).getString("id");
        String augmentation = new JSONObject(post("/phone/addPlaceholderAugmentation?augType=image&name=sign", null)).getString("_id");
        // The link is placed at the test device's coordinates and named after the caption plus
        // "aura", for example "Old Town aura", which the sync checks look for.
        String aura = new JSONObject(post("/phone/addLink?augId=" + augmentation + "&worldId=" + world
                + "&anchorPoints=0,0,0,1,0,0,0,1,0&name=" + caption.replace(' ', '+') + "+aura&channelId=" + channel
                + "&latitude=" + TestDevice.LATITUDE + "&longitude=" + TestDevice.LONGITUDE, null)).getString("id");
        return new String[] { channel, aura };
    }

    /** A POST to the server with the fields in its query and an image file, if given, as multipart. */
    private String post(String pathAndQuery, byte[] image) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.url() + pathAndQuery).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        // Without an image the body stays empty, but it is still written, since output was
        // enabled.
        byte[] body = new byte[0];
        if (image != null) {
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
            // ISO-8859-1 maps each byte to one character and back, so the image bytes come through
            // the string concatenation unchanged.
            body = ("--part\r\nContent-Disposition: form-data; name=\"image\"; filename=\"image.jpg\"\r\n\r\n"
                    + new String(image, StandardCharsets.ISO_8859_1) + "\r\n--part--\r\n").getBytes(StandardCharsets.ISO_8859_1);
        }
        connection.getOutputStream().write(body);
        String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (connection.getHeaderField("Set-Cookie") != null) {
            // Only the name=value part before the first ';' is kept, dropping attributes such as
            // the path, so it can be sent back as a Cookie header.
            cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
        }
        return reply;
    }
}
