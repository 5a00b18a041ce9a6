package com.rentatix.rentatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;

import com.rentatix.rentatix.trackingar.CameraPreview2;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test scaffolding: the device the app runs on, as the platform reports it. OpenGL ES 2, the
 * camera and location features, free storage, one back-facing camera with its preview sizes, a
 * location fix from GPS and the platform's http.agent; the camera's preview frames and the
 * gallery's answer to a pick.
 */
public final class TestDevice {
    /** where the device is: its fix, accurate to 10 m */
    public static final double LATITUDE = 51.5080;
    public static final double LONGITUDE = -0.1281;

    private TestDevice() {
    }

    /** Makes the Robolectric device this one; call before the app's code runs. */
    public static void play() {
        Application application = RuntimeEnvironment.getApplication();
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");

        ConfigurationInfo configuration = new ConfigurationInfo();
        // The upper 16 bits hold the major version and the lower 16 the minor, so 0x20000 reports
        // OpenGL ES 2.0.
        configuration.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(configuration);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back camera whose sensor is mounted a quarter turn from the screen, as on a portrait
        // phone.
        info.orientation = 90;
        // 4 GB of storage, half of it free
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);

        // Cleared first, so camera 0 is the only camera listed even when play() runs more than
        // once in a process.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        // The preview sizes are set through the parameters of an opened camera and written back
        // before it is released.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // Starts the list empty, so these four sizes are the only ones the app can choose from.
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(320, 240);
        shadowOf(parameters).addSupportedPreviewSize(640, 480);
        shadowOf(parameters).addSupportedPreviewSize(800, 480);
        shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        camera.setParameters(parameters);
        camera.release();

        fix(LATITUDE, LONGITUDE);
    }

    /** A GPS fix at the place, accurate to 10 m, as the device's location moves there. */
    public static void fix(double latitude, double longitude) {
        fix(latitude, longitude, 0);
    }

    /** The same, taken ageMillis ago. */
    public static void fix(double latitude, double longitude, long ageMillis) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Enabling GPS here undoes a test that switched the providers off before it asks for a new
        // fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        // Only the wall-clock time carries the age: ageMillis 60000 stamps the fix one minute ago.
        fix.setTime(System.currentTimeMillis() - ageMillis);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
    }

    /** The open camera delivers a preview frame (NV21) to the callback the app gave it. */
    public static void preview(byte[] frame) throws Exception {
        // This works only once the app has opened its preview, because the open camera is read
        // from CameraPreview2's static field camera.
        shadowOf(ReflectionHelpers.<Camera>getStaticField(CameraPreview2.class, "camera")).invokePreviewCallback(frame);
    }

    /** The gallery answers the pick the activity asked for last with the file. */
    public static void pick(Activity activity, File file) {
        // query() reads this file, so it must be set before the provider answers.
        Gallery.file = file;
        ShadowContentResolver.registerProviderInternal("media", new Gallery());
        // This takes the most recent start-for-result and fails unless it was a pick.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_PICK.equals(pick.getAction())) {
            throw new IllegalStateException("not a pick: " + pick);
        }
        // The URI's id is not used: the Gallery answers every query with the one file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    /** The phone's media store, with the one file picked, as it describes a picture or video. */
    public static final class Gallery extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order) {
            // One row whatever the URI, projection, selection or order: the file's path in _data,
            // no rotation, and the size as WIDTHxHEIGHT.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_data", "orientation", "resolution" });
            cursor.addRow(new Object[] { file.getPath(), 0, "64x48" });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Read-only: no type, and every insert, delete or update changes nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] arguments) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
            return 0;
        }
    }
}
