/*
 * Java side of a native tracking engine: it loads the native library, hands each camera frame and
 * sensor reading to native code, and keeps Java caches of world models and augmentation links that
 * mirror the native stores. Native calls that touch shared state run under one of three locks:
 * frameBufferLock for frame data, augmentationsLock for links and worldModelStoreLock for world
 * models. The constructor calls init, then pages the existing worlds and links out of native
 * storage into modelList and linkList. Later adds and deletes change native storage first and the
 * caches after. The class also drives score boards and assessment listeners.
 */
package com.rentatix.rentatix.application;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.location.Location;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.addaura.AugmentationDragMode;
import com.rentatix.rentatix.augmentationevents.AugmentationErrorEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.data.HttpUtils;
import com.rentatix.rentatix.score.PrimaryScoreBoard;
import com.rentatix.rentatix.score.ScoreBoard;
import com.rentatix.rentatix.score.ScoreListener;
import com.rentatix.rentatix.score.SecondaryScoreBoard;
import com.rentatix.rentatix.interfaces.AssessmentListener;
import com.rentatix.rentatix.interfaces.AugmentationEngine;
import com.rentatix.rentatix.interfaces.AugmentationErrorCallback;
import com.rentatix.rentatix.interfaces.TrackerMode;
import com.rentatix.rentatix.interfaces.TrainingAssessmentStatus;
import com.rentatix.rentatix.trackerevents.TrackerEventHandler;
import com.rentatix.rentatix.trackingar.AugmentationLoader;
import com.rentatix.rentatix.ui.TranslatedWebView;
import com.rentatix.rentatix.sensors.AccelerationSensorListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Tracker implements AugmentationEngine {

    /**
     * Shared with subclasses through protected access; its tag becomes "AUR-tracker".
     */
    protected static final TagLogger log = new TagLogger("tracker");

    static {
        new TagLogger("trackerLib");
        // Runs once when the class is initialised, before any native method can be called.
        // CpuFeatures.isEnabled() picks which of the two native library builds is loaded. A failed
        // load throws UnsatisfiedLinkError and leaves the class unusable.
        if (CpuFeatures.isEnabled()) {
            System.loadLibrary("tracker_neon");
        } else {
            System.loadLibrary("tracker");
        }
    }
    
    // ---------------------------------------------------------------------------------------------

    private native void init(
            AugmentationEventHandler dataLoader,
            AugmentationLoader jAugLoader,
            WebViewController jWebViewHandler, int sensorRotation);
    
    public native void destroy();
    // ---------------------------------------------------------------------------------------------

    public native void cleanupGL();


    // ---------------------------------------------------------------------------------------------
    public native void setFullscreenSize();
    
    // ---------------------------------------------------------------------------------------------
    // JNI setters
    // ---------------------------------------------------------------------------------------------

    public native void setAugmentationEventCallbackInternal(AugmentationEventHandler callback);

    public native void setAugmentationErrorCallback(AugmentationErrorCallback callback);

    public native void setTrackerEventCallback(TrackerEventHandler callback);

    private native void useModelSynchronised(WorldModel worldModel);

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------
    public native void trackerStart();
    public native void trackerStop();
    public native void cleanUpAugmentations();
    
    // ---------------------------------------------------------------------------------------------

    private native void setupBlankFixedPoseInternal(final int deviceOrientation);

    private native void createFixedAugmentationSynchronised(
            String augmentationUid, int augType, double augDuration, String url, boolean temp,
            double depth);

    private native void deleteFixedAugmentationSynchronised();

    public native double[] getFixedAugmentationCornersScaled();
   
    // main loop
    private native void updateLastFrameStore(final byte[] frame_buffer);
    private native void updateTracker(final byte[] frame_buffer, final double secondsSinceBoot);
    private native int assessImage(final byte[] frame_buffer);
    private native boolean imageMatchesExistingInternal();

    private native void setFixedAugmentationDragMode(int mode);

    private native int[] getFrameRGBInternal();

    // ---------------------------------------------------------------------------------------------
    public native void setupGlCamera(int cameraOrientation, int windowOrientation, boolean force);
    
    private native void drawAugmentations();

    private native void drawScreenshotAugs();
   
    // Pose & World methods
    // ---------------------------------------------------------------------------------------------
    public native boolean poseValid();

    // ---------------------------------------------------------------------------------------------
    // Augmentation Methods
    // ---------------------------------------------------------------------------------------------
    private native void addAugmentationLinkSynchronised(Augmentation aug, boolean uploaded);

    public native boolean attemptDeleteWorld(String worldId, boolean force);

    public native boolean attemptDeleteLink(String linkId);

    private native void invalidateCacheSynchronised();

    public native void invalidateCacheForLink(String externalLinkId);

    private native String[] getDataURLForAugmentationSynchronised(String aid);

    private native Augmentation getAugmentationSynchronised(String aid);

    private native Augmentation[] getAugmentationsToBeUploadedSynchronised(
            String tracker_platform_name);

    // ---------------------------------------------------------------------------------------------
    public native int[] getLastFrame();

    private native boolean removePlaceholderURLFromLinkSynchronised(final String externalLinkId);

    private native WorldModel[] getAllWorldsSynchronised(int offset, int max_count);

    private native Augmentation[] getAllAugmentationsSynchronised(int offset, int max_number);

    private native int getAugmentationLinkStoreSizeSynchronised();

    private native void preloadAllAugmentationsSynchronised();

    private native void insertAugmentationDataInternal(final byte[] data, final String dataUrl);
    public native void copyAugmentationDataFromTempFile(
            final String externalLinkId, final String dataUrl);
    
    public native void selectAugmentation(final float x, final float y);

    public native void didTouch();

    public native void startSwipe(final float x, final float y);

    public native void continueSwipe(final float x, final float y);

    public native void endSwipe(final float x, final float y);

    public native void startZoom(final float x, final float y, double augX, double augY);

    public native void continueZoom(final float x, final float y, double augX, double augY);

    public native void endZoom(final float x, final float y, double augX, double augY);

    public native void startRotate(final float x, final float y, double augAngle);

    public native void continueRotate(final float x, final float y, double augAngle);

    public native void endRotate(final float x, final float y, double augAngle);

    public native void didDoubleTap(final float x, final float y);

    public native void decodeNextAnimationFrame();

    public native boolean insertAnimFramesIntoAug();

    public native void releaseAnimationResources();

    public native int decodeNextAnimFramesIfNeeded(int numberOfFramesNeededForAugmentationLoading);

    public native boolean haveGotEnoughAnimFrames(boolean isLastVideoFrame);

    public native void loadAugmentationJob(long jAugLoaderJob);

    public native void doScheduledGpuWork();

    private native void setCompassInMicroTesla(double XX, double XY, double XZ, double timestamp);

    private native void setAccelerationInMPerS(double XX, double XY, double XZ, double timestamp);

    private native void setLocationInDegrees(
            double latitude,
            double longitude,
            double altitudeInM,
            double secondsSinceBoot);

    private native void setRotationInRadians(double pitch, double roll, double yaw, double timestamp);

    // Members
    // ---------------------------------------------------------------------------------------------

    private long worldModelStore;
    /**
     * These handles are private and no Java method here reads or writes them, so only native code
     * can give them values through JNI.
     */
    private long augmentationStore;
    private long augmentationLinkStore;
    private long backgroundDrawingManager;
    private long dataEventHandler;
    private long augmentationEventHandler;
    private long trackerErrorHandler;
    private long trackerTrackerEventHandler;
    private long videoLoader;
    private long audioLoader;
    private long animLoader;
    private long augLoader;
    private long tracker;
    private long gameMessageCentreJNI;
    private long lastFrameStore;

    private long gpuScheduler;

    /**
     * Camera frame dimensions, fixed at construction.
     */
    private final int camWidth;
    private final int camHeight;
    private RectF croppingRectangle;
    private float cropRectOriginX;
    private float cropRectOriginY;
    private float cropRectWidth;
    private float cropRectHeight;

    private final String rootDir;
    private final String sdcardDir;
    private final AugmentationEventHandler dataLoader;

    private final AugmentationLoader jaugLoader;

    /**
     * Kept in Java as well as passed to native code, so addTrackerImage can report an
     * out-of-memory failure; while it is null, such failures go unreported.
     */
    private AugmentationEventHandler augmentationEventCallback = null;

    private final WebViewController jwebViewHandler;

    private boolean trackingMode = false;
    private boolean alwaysStoreFrames = false;

    private final boolean isLowPoweredPhone;

    private final boolean useOldLastFrameStore;

    /**
     * The last known fix is reused for every frame until a frame arrives with gps true, so the
     * location sent to native code can lag behind the device.
     */
    private Location lastLocation = null;

    /**
     * Page size for reading the native stores into the caches; see loadAugmentationsFromStore.
     */
    private final int numAugsToReturnEachTime = 50;
    private final int numWorldsToReturnEachTime = 50;

    /**
     * Lock order: when both are held, worldModelStoreLock is taken before frameBufferLock, as in
     * loadTrackerData. Keep that order in new code so the two cannot deadlock. augmentationsLock
     * is never held together with either of them in this class.
     */
    private final Lock frameBufferLock = new ReentrantLock();
    private final Lock augmentationsLock = new ReentrantLock();
    private final Lock worldModelStoreLock = new ReentrantLock();

    /**
     * Java copies of the native stores, keyed by world id and link id. The synchronized wrappers
     * make single map calls atomic, while the explicit locks keep each native update and its cache
     * update together.
     */
    private final Map<String, WorldModel> modelList =
            Collections.synchronizedMap(new HashMap<String, WorldModel>());
    private final Map<String, Augmentation> linkList =
            Collections.synchronizedMap(new HashMap<String, Augmentation>());

    /**
     * Guarded by trackerAssessmentListenerLock; these fields are package-private, so any other
     * reader in the package must synchronize on that object too.
     */
    final ArrayList<AssessmentListener> trackerAssessmentListeners =
                    new ArrayList<AssessmentListener>();
    final Object trackerAssessmentListenerLock = new Object();

    /**
     * Chooses the branch in loadTrackerData: kTrackerAssessing scores frames, and every other mode
     * tracks them.
     */
    private TrackerMode trackerMode = TrackerMode.kTrackerTracking;

    /**
     * A plain ArrayList with no locking, handed by reference to each score board that
     * processStartGameMessage creates.
     */
    private final List<ScoreListener> gameNotifiers;

    /**
     * Null until a start message arrives, and set back to null by an end message without freeze.
     */
    private ScoreBoard game;

    public Tracker(
            final int camWidth, final int camHeight, final File rootDir, final File sdcardDir,
            final AugmentationEventHandler dataLoader) {
        this.camWidth = camWidth;
        this.camHeight = camHeight;
        this.rootDir = rootDir.getAbsolutePath();
        this.sdcardDir = sdcardDir.getAbsolutePath();
        this.dataLoader = dataLoader;
        jaugLoader = new AugmentationLoader();
        jwebViewHandler = new WebViewController();
        isLowPoweredPhone = DataManager.get().isLowMemoryDevice();
        useOldLastFrameStore = PhoneType.detectPhoneType().hasBrokenYccDriver();
        gameNotifiers = new ArrayList<ScoreListener>();
        // init must run before the two loads below, because they read the native stores. It is
        // given the landscape-left value, which setRenderMode also uses for unknown rotations.
        init(this.dataLoader, jaugLoader, jwebViewHandler,
                OrientationType.DeviceOrientationLandscapeLeft.getCVal());
        // World models load before augmentation links; each cache fills by paging through its
        // native store.
        loadWorldModelsFromStore();
        loadAugmentationsFromStore();
    }

    @Override
    public final int getTrackerStatus() {

        return camWidth;
    }

    @Override
    public final int getAugmentationCount() {

        return camHeight;
    }
    
    /**
     * The handler is stored here and also registered with native code, so both sides report to the
     * same object; passing null turns off the Java-side error report in addTrackerImage.
     */
    @Override
    public final void setAugmentationEventHandler(final AugmentationEventHandler handler) {

        augmentationEventCallback = handler;
        setAugmentationEventCallbackInternal(handler);
    }

    public final AugmentationEventHandler getAugmentationEventHandler() {
        return augmentationEventCallback;
    }

    /**
     * Gives the view to the controller that init handed to native code at construction.
     */
    @Override
    public final void attachWebView(TranslatedWebView webView, Activity activity) {
        this.jwebViewHandler.setWebView(webView, activity);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void setRenderMode(int deviceRotation) {
        OrientationType orientation;
        // Maps rotation in degrees to an orientation: 90 gives portrait, 180 landscape-right and
        // 270 portrait-upside-down; 0 or any other value, such as -90 or 45, gives landscape-left.
        switch (deviceRotation) {
            case 90: orientation = OrientationType.DeviceOrientationPortrait; break;
            case 180: orientation = OrientationType.DeviceOrientationLandscapeRight; break;
            case 270: orientation = OrientationType.DeviceOrientationPortraitUpsideDown; break;
            default: orientation = OrientationType.DeviceOrientationLandscapeLeft; break;
        }

        setupBlankFixedPoseInternal(orientation.getCVal());
    }

    @Override
    public final int[] getFrameSize() {
        int[] result;

        // Holding frameBufferLock keeps this read from overlapping updateLastFrameStore or
        // assessImage in loadTrackerData.
        frameBufferLock.lock();

        try {
            result = getFrameRGBInternal();
        } finally {
            frameBufferLock.unlock();
        }

        return result;
    }

    /**
     * Handles one camera frame on the calling thread: optional sensor input first, then either
     * assessment or tracking, then the callback. The callback runs synchronously and may be null.
     */
    @Override
    public void loadTrackerData(
            final byte[] frameBuffer, final boolean gravitySensor, final boolean gps,
            final Runnable callback) {

        if (gravitySensor) {

            AccelerationSensorListener sensorListener =
                    DataManager.get().getSyncManager();

            // Readings {a, b, c} reach native code as (b, a, c), with the first two swapped,
            // together with the listener's timestamp.
            final float[] realValues = sensorListener.getValues();

            // pass the readings on in m/s^2
            setAccelerationInMPerS(
                    realValues[1],
                    realValues[0],
                    realValues[2],
                    sensorListener.getTimestamp());

            // Location is queried only when none is cached yet or the caller sets gps;
            // getLocationOrNull may still return null, and then no location is sent for this
            // frame.
            if (lastLocation == null || gps) {
                lastLocation = DataManager.get().getTrackingManager().getLocationOrNull();
            }
            
            // Altitude is always sent as 0.0, and the timestamp is the current uptime rather than
            // the time of the fix.
            if (lastLocation != null) {
                setLocationInDegrees(lastLocation.getLatitude(), lastLocation.getLongitude(),
                        0.0, GeoUtils.uptimeSeconds());
            }
        }

        // In assessment mode the updateTracker and updateLastFrameStore calls below are skipped
        // for this frame.
        if (trackerMode == TrackerMode.kTrackerAssessing) {
            frameBufferLock.lock();
            try {
                // The native int is turned back into the enum by ordinal, so the enum's order must
                // match the native values.
                TrainingAssessmentStatus result = TrainingAssessmentStatus
                        .fromOrdinal(assessImage(frameBuffer));
                // The result is posted to the DataManager handler instead of being delivered here,
                // so listeners run on that handler's thread, not the frame thread.
                DataManager.get().getHandler().post(new AssessmentNotifyTask(this, result));
            } finally {
                frameBufferLock.unlock();
            }
            
        } else {
            // worldModelStoreLock covers the whole tracking step, so world models cannot change
            // mid-update; frameBufferLock is nested inside it only for the store write.
            worldModelStoreLock.lock();
            try {
                
                updateTracker(frameBuffer, GeoUtils.uptimeSeconds());

                frameBufferLock.lock();
                
                try {
                    updateLastFrameStore(frameBuffer);
                } finally {
                    frameBufferLock.unlock();
                }
            } finally {
                worldModelStoreLock.unlock();
            }
        }

        // Runs after all frame work, on this thread, in assessment mode as well.
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * An OutOfMemoryError while scaling or encoding drops the image. It is reported through
     * augmentationEventCallback only when the image is not a screenshot and a handler is set;
     * other exceptions are not caught.
     */
    @Override
    public void addTrackerImage(
            final Bitmap resourceBitmap, final String pid, final boolean allowMultiple,
            final boolean isScreenShot) {

        // scale to power-of-two dimensions (at most 512) and pass the PNG bytes to native code
        try {
            final int original_width = resourceBitmap.getWidth();
            final int original_height = resourceBitmap.getHeight();
            // Rounds each side up to the next power of two: a 300 by 200 bitmap gives log2 values
            // 8.23 and 7.64, ceilings 9 and 8, so 512 by 256.
            final int pow2_width =
                    (int) Math.pow(2, Math.ceil(Math.log(original_width) / Math.log(2)));
            final int pow2_height =
                    (int) Math.pow(2, Math.ceil(Math.log(original_height) / Math.log(2)));
            // Each side is capped at 512, so 1000 pixels rounds to 1024 and is then cut to 512;
            // sides may shrink or grow, and the aspect ratio may change.
            final int width = (pow2_width > 512) ? 512 : pow2_width;
            final int height = (pow2_height > 512) ? 512 : pow2_height;

            Bitmap scaledBitmap;
            // Scaling is skipped only when both sides already have their target size, and the
            // caller's bitmap is used as is.
            if (width != original_width || height != original_height) {
                // Create a matrix for the scaling and add the scaling data
                final Matrix scaleMatrix = new Matrix();
                float ratioWidth = (float) width / original_width;
                float ratioHeight = (float) height / original_height;
                scaleMatrix.postScale(ratioWidth, ratioHeight);
                scaledBitmap = Bitmap.createBitmap(
                        resourceBitmap, 0, 0, original_width, original_height, scaleMatrix,
                        true);

            } else {
                scaledBitmap = resourceBitmap;
            }

            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Only the scaled copy made here is recycled; the caller's bitmap is left usable.
            if (scaledBitmap != resourceBitmap) {
                scaledBitmap.recycle();
            }

            final byte[] pngData = out.toByteArray();
            // The PNG bytes are stored in native code with pid as their data URL.
            insertAugmentationDataInternal(pngData, pid);
        } catch (OutOfMemoryError e) {
            if (!isScreenShot) {
                if (augmentationEventCallback != null) {
                    AugmentationErrorEvent event = new AugmentationErrorEvent(pid);
                    augmentationEventCallback.onAugmentationEvent(event);
                }
            }
        }
    }

    @Override
    public final void setTrackingEnabled(boolean trackingEnabled) {
        // Written under frameBufferLock, so the change is ordered with the frame reads and writes
        // that hold the same lock.
        frameBufferLock.lock();
        try {
            this.trackingMode = trackingEnabled;
        } finally {
            frameBufferLock.unlock();
        }
    }

    @Override
    public final void setDragMode(final AugmentationDragMode dragMode) {
        // Passes the enum ordinal, so AugmentationDragMode's constant order must match the native
        // mode numbers.
        setFixedAugmentationDragMode(dragMode.ordinal());
    }

    @Override
    public void setAugmentationVisible(Augmentation augmentation, boolean visible) {
        final String augUrl = augmentation.getAugDataUrl();

        // Use lowest bitrate for blinkx streams.
        if (augUrl != null && augmentation.getAugDataUrl().startsWith("http://usstream.blinkx.com/")) {
            // Only URLs with the stream-host prefix checked above get a bitrate=lowest query
            // parameter, built by HttpUtils.buildUrl and written back into the augmentation before
            // it is registered.
            Map<String, List<String>> qs = new HashMap<String, List<String>>();
            List<String> bitrate = new ArrayList<String>(Arrays.asList("lowest"));
            qs.put("bitrate", bitrate);
            augmentation.setAugDataUrl(HttpUtils.buildUrl(augUrl, qs));
        }

        // The native add and the cache put share one lock hold, so the store and linkList change
        // together; a second call with the same link id replaces the cached entry.
        augmentationsLock.lock();
        try {
            addAugmentationLinkSynchronised(augmentation, visible);
            linkList.put(augmentation.getLinkId(), augmentation);
        } finally {
            augmentationsLock.unlock();
        }
    }

    @Override
    public final Augmentation[] getAugmentations() {
        // Returns an array snapshot of linkList rather than a native query; later cache changes do
        // not alter the returned array.
        return linkList.values().toArray(new Augmentation[linkList.size()]);
    }

    /**
     * Pages through the native link store, using the cache size as the offset, so it assumes each
     * returned link id is new. With 120 stored links the calls use offsets 0, 50, 100 and 120 and
     * get 50, 50, 20 and 0 entries; the empty page ends the loop.
     */
    private void loadAugmentationsFromStore() {
        Augmentation[] augs = null;
        // we store a copy of augs in our Java hashmaps
        // read them from the JNI
        int previousCount = -1;
        augmentationsLock.lock();
        try {
            while (previousCount != 0) {
                augs = getAllAugmentationsSynchronised(linkList.size(), numAugsToReturnEachTime);
                previousCount = augs.length;
                for (Augmentation newAug : augs) {
                    // caching copies of the augmentations
                    linkList.put(newAug.getLinkId(), newAug);
                }
            }
        } finally {
            augmentationsLock.unlock();
        }
    }

    @Override
    public final void setAssessmentEnabled(final boolean assessment) {
        frameBufferLock.lock();
        try {
            alwaysStoreFrames = assessment;
        } finally {
            frameBufferLock.unlock();
        }
    }


    @Override
    public void syncAugmentations(
            final Iterable<String> worldModelIds, final Iterable<String> linkIds,
            final Runnable onCompletion) {
        // Each world id is deleted with force under its own short lock hold. The cache entry is
        // dropped only if native deletion reports success, so failed deletions stay cached.
        for (final String redundantAugmentationId : worldModelIds) {
            worldModelStoreLock.lock();
            try {
                if (attemptDeleteWorld(redundantAugmentationId, true)) {
                    modelList.remove(redundantAugmentationId);
                }
            } finally {
                worldModelStoreLock.unlock();
            }
        }

        // All link deletions share one lock hold, and again a cached entry is removed only when
        // native deletion succeeds.
        augmentationsLock.lock();
        try {
            for (final String redundantLinkId : linkIds) {
                if (attemptDeleteLink(redundantLinkId)) {
                    linkList.remove(redundantLinkId);
                }
            }
        } finally {
            augmentationsLock.unlock();
        }

        // Called synchronously on this thread once both loops finish; null is allowed.
        if (onCompletion != null) {
            onCompletion.run();
        }
    }

    @Override
    public final void deleteAugmentation(final String linkId) {

        augmentationsLock.lock();
        try {

            // Invalidates the native cache for the link and resets the cached copy's revision id,
            // but keeps the entry in linkList; for an unknown id only the native invalidation
            // happens.
            invalidateCacheForLink(linkId);
            Augmentation refreshedAugmentation = linkList.get(linkId);
            if (refreshedAugmentation != null) {
                refreshedAugmentation.resetRevisionId();
            }
        } finally {
            augmentationsLock.unlock();
        }
    }


    @Override
    public final void saveState() {

        augmentationsLock.lock();

        try {
            // Invalidates the whole native cache, then resets the revision id of every cached
            // augmentation within the same lock hold.
            invalidateCacheSynchronised();

            // Reset revision IDs

            for (Augmentation refreshedAugmentation : linkList.values()) {
                refreshedAugmentation.resetRevisionId();
            }

        } finally {
            augmentationsLock.unlock();
        }
    }

    @Override
    public final void startCamera() {
        try {
            // Waits at most 2000 ms for augmentationsLock; on timeout or interruption nothing is
            // drawn and no error reaches the caller. stopCamera works the same way.
            if (augmentationsLock.tryLock(2000, TimeUnit.MILLISECONDS)) {
                try {
                    drawAugmentations();
                } finally {
                    augmentationsLock.unlock();
                }
            }
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void stopCamera() {
        try {
            if (augmentationsLock.tryLock(2000, TimeUnit.MILLISECONDS)) {
                try {
                    drawScreenshotAugs();
                } finally {
                    augmentationsLock.unlock();
                }
            }
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void setAssessmentListener(AssessmentListener callback) {
        synchronized (trackerAssessmentListenerLock) {
            // Null is ignored and duplicates are kept, so a listener added twice is held twice.
            if (callback != null) {
                trackerAssessmentListeners.add(callback);
            }
        }
    }

    @Override
    public final boolean unregisterAssessmentListener(AssessmentListener callback) {
        boolean result = false;
        synchronized (trackerAssessmentListenerLock) {
            if (callback != null) {
                // ArrayList.remove drops only the first match, so a listener added twice must be
                // removed twice; a null or absent listener gives false.
                result = trackerAssessmentListeners.remove(callback);
            }
        }
        return result;
    }

    public final void setTrackerMode(TrackerMode trackerMode) {
        // Not locked; the new mode takes effect on the next loadTrackerData call that reads it.
        this.trackerMode = trackerMode;
    }

    @Override
    public final void setViewport(final RectF cropRect) {

        // The rectangle is kept by reference while its bounds are copied now, so later changes to
        // the RectF alter getViewport but not the copied floats. A null argument is stored before
        // the NullPointerException from reading its bounds.
        this.croppingRectangle = cropRect;

        this.cropRectOriginX = croppingRectangle.left;
        this.cropRectOriginY = croppingRectangle.top;
        this.cropRectWidth = croppingRectangle.width();
        this.cropRectHeight = croppingRectangle.height();
    }

    public final RectF getViewport() {
        return croppingRectangle;
    }

    @Override
    public void setWorldModel(final WorldModel worldModel) {

        worldModelStoreLock.lock();
        try {
            // Native store first; then the cache gets a new WorldModel built from the argument,
            // keyed by its world id and replacing any entry with that id.
            useModelSynchronised(worldModel);
            // AND now set our Java cache copy too
            modelList.put(worldModel.getWorldId(), new WorldModel(worldModel));
        } finally {
            worldModelStoreLock.unlock();
        }
    }

    @Override
    public final WorldModel[] getWorldModels() {
        return modelList.values().toArray(new WorldModel[modelList.size()]);
    }

    /**
     * Same paging as loadAugmentationsFromStore, with world ids as keys and a page size of 50.
     */
    private void loadWorldModelsFromStore() {

        WorldModel[] models = null;
        // we store a copy of worlds in our Java hashmaps
        // read them from the JNI
        int previousCount = -1;
        worldModelStoreLock.lock();
        try {
            while (previousCount != 0) {
                models = getAllWorldsSynchronised(modelList.size(), numWorldsToReturnEachTime);
                previousCount = models.length;
                for (WorldModel newWorld : models) {
                    // caching copies of the worlds
                    modelList.put(newWorld.getWorldId(), newWorld);
                }
            }
        } finally {
            worldModelStoreLock.unlock();
        }
    }

    @Override
    public final boolean hasAugmentation(final String augmentationId) {
        final boolean result;

        augmentationsLock.lock();
        try {
            // Returns the native call's result, taken under augmentationsLock so it cannot
            // interleave with other link-store calls.
            result = removePlaceholderURLFromLinkSynchronised(augmentationId);
        } finally {
            augmentationsLock.unlock();
        }

        return result;
    }

    @Override
    public final String[] getAugmentationIds(final String augmentationId) {

        final String[] result;

        augmentationsLock.lock();

        try {
            result = getDataURLForAugmentationSynchronised(augmentationId);
        } finally {
            augmentationsLock.unlock();
        }

        return result;
    }

    @Override
    public final Augmentation getAugmentation(final String linkId) {
        final Augmentation result;

        augmentationsLock.lock();
        try {
            // Reads from the native store rather than from linkList.
            result = getAugmentationSynchronised(linkId);
        } finally {
            augmentationsLock.unlock();
        }

        return result;
    }

    @Override
    public final Augmentation[] getAugmentationsForTracker(final String trackerId) {
        final Augmentation[] result;

        augmentationsLock.lock();
        try {
            result = getAugmentationsToBeUploadedSynchronised(trackerId);
        } finally {
            augmentationsLock.unlock();
        }

        return result;
    }

    @Override
    public void resetTracker() {

        augmentationsLock.lock();
        try {

            // Preloads every stored augmentation in native code while holding augmentationsLock.
            preloadAllAugmentationsSynchronised();

        } finally {
            augmentationsLock.unlock();
        }
    }

    @Override
    public void addAugmentation(
            final String augmentationUid, final int augmentationType,
            final double augenmentationDepth, final String augmentationUrl,
            final boolean cachedOnce, final double augenmentationdDuration) {

        augmentationsLock.lock();
        try {

            createFixedAugmentationSynchronised(
                    augmentationUid, augmentationType, augenmentationDepth, augmentationUrl,
                    cachedOnce, augenmentationdDuration);

        } finally {
            augmentationsLock.unlock();
        }

    }

    @Override
    public final void reloadAugmentations() {

        augmentationsLock.lock();
        try {
            deleteFixedAugmentationSynchronised();
        } finally {
            augmentationsLock.unlock();
        }
    }


    @Override
    public final void addCallback(final ScoreListener callback) {
        // The list has no lock, so adding or removing callbacks must not race with a score board
        // that is using it.
        gameNotifiers.add(callback);
    }

    @Override
    public final void removeCallback(final ScoreListener callback) {
        gameNotifiers.remove(callback);
    }

    public void processStartGameMessage(final int script) {
        // DISPLAY_SECONDARY picks the secondary board and any other value the primary one; an
        // existing game is replaced without being refreshed.
        if (script == ScoreBoard.DISPLAY_SECONDARY) {
            game = new SecondaryScoreBoard(gameNotifiers);
        } else {
            game = new PrimaryScoreBoard(gameNotifiers);
        }
    }

    public void processEndGameMessage(final int script, final boolean freeze) {
        // With freeze true the game is refreshed and kept, so later score updates still reach it;
        // with freeze false it is refreshed one last time and cleared. With no game, the call only
        // clears the field.
        if (game != null) {
            game.refreshDisplay(freeze);
        }
        if (!freeze) {
            game = null;
        }
    }

    public void processUpdateScoreMessage(final int script, final int score, final int teams) {
        // Requires a game started by processStartGameMessage and not cleared by an unfrozen end;
        // otherwise game is null and this throws NullPointerException.
        game.notifyPlayerScore(score, teams);
    }

    @Override
    public void postTask(final Runnable task) {
        // Runs the task at once on the calling thread instead of queueing it, and any exception it
        // throws reaches the caller.
        task.run();
    }

}
