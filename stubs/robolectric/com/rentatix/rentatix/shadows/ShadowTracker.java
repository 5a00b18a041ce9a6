// Plain stand-in for the native AR engine (libraries tracker/tracker_neon), which can't be had or
// run here: a Robolectric shadow of Tracker's native methods.
package com.rentatix.rentatix.shadows;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.application.Tracker;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.interfaces.AugmentationErrorCallback;
import com.rentatix.rentatix.interfaces.TrainingAssessmentStatus;
import com.rentatix.rentatix.trackerevents.TrackerEventHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps only what the Java side reads back from the engine: the callbacks, the world and link
 * stores, augmentation data by id, the fixed augmentation's corners and the last camera frame.
 * It draws nothing, recognises nothing and fires no event by itself; a test gets the callbacks
 * from here to fire events as the engine would.
 */
@Implements(Tracker.class)
public class ShadowTracker {

    @RealObject
    private Tracker tracker;

    private AugmentationEventHandler augmentationEventCallback;
    private AugmentationErrorCallback errorCallback;
    private TrackerEventHandler trackerEventCallback;

    private final Map<String, WorldModel> worlds = new LinkedHashMap<String, WorldModel>();
    private final Map<String, Link> links = new LinkedHashMap<String, Link>();
    /** Augmentation data by id: PNG bytes, or the path of the file holding it. */
    private final Map<String, Object> augmentationData = new LinkedHashMap<String, Object>();

    private double[] fixedAugmentationCorners;

    /** The last camera frame as RGB pixels, or null before the first. */
    private int[] lastFrame;

    /** A stored link and the data URL the engine keeps for it. */
    private static final class Link {
        final Augmentation augmentation;
        String dataUrl;

        Link(Augmentation augmentation) {
            this.augmentation = augmentation;
            this.dataUrl = augmentation.getAugDataUrl();
        }
    }

    // the callbacks, for tests that play the engine

    public AugmentationEventHandler getAugmentationEventCallback() {
        return augmentationEventCallback;
    }

    public AugmentationErrorCallback getAugmentationErrorCallback() {
        return errorCallback;
    }

    public TrackerEventHandler getTrackerEventCallback() {
        return trackerEventCallback;
    }

    // lifecycle

    @Implementation
    protected void destroy() {
        worlds.clear();
        links.clear();
        augmentationData.clear();
        fixedAugmentationCorners = null;
        lastFrame = null;
    }

    // GL: nothing is drawn

    @Implementation
    protected void cleanupGL() {
    }

    @Implementation
    protected void setFullscreenSize() {
    }

    @Implementation
    protected void doScheduledGpuWork() {
    }

    @Implementation
    protected void setupGlCamera(int cameraOrientation, int windowOrientation, boolean force) {
    }

    @Implementation
    protected void drawAugmentations() {
    }

    @Implementation
    protected void drawScreenshotAugs() {
    }

    // callbacks

    @Implementation
    protected void setAugmentationEventCallbackInternal(AugmentationEventHandler callback) {
        augmentationEventCallback = callback;
    }

    @Implementation
    protected void setAugmentationErrorCallback(AugmentationErrorCallback callback) {
        errorCallback = callback;
    }

    @Implementation
    protected void setTrackerEventCallback(TrackerEventHandler callback) {
        trackerEventCallback = callback;
    }

    // tracker state

    @Implementation
    protected void cleanUpAugmentations() {
        // no augmentation is ever on screen
    }

    // the fixed augmentation

    /**
     * Its corners are those of a unit square facing the camera at the given depth: top left, top
     * right and bottom left, x, y and z each.
     */
    @Implementation
    protected void createFixedAugmentationSynchronised(String augmentationUid, int augType,
            double augDuration, String url, boolean temp, double depth) {
        fixedAugmentationCorners = new double[] {
            -0.5, 0.5, depth,
            0.5, 0.5, depth,
            -0.5, -0.5, depth };
    }

    @Implementation
    protected void deleteFixedAugmentationSynchronised() {
        fixedAugmentationCorners = null;
    }

    @Implementation
    protected double[] getFixedAugmentationCornersScaled() {
        return fixedAugmentationCorners == null ? null : fixedAugmentationCorners.clone();
    }

    // frames

    @Implementation
    protected void updateLastFrameStore(byte[] frame_buffer) {
        lastFrame = rgbOf(frame_buffer);
    }

    @Implementation
    protected void updateTracker(byte[] frame_buffer, double secondsSinceBoot) {
        // nothing is recognised
    }

    /**
     * Keeps the frame, as the picture to take comes from it; the quality is not assessed.
     */
    @Implementation
    protected int assessImage(byte[] frame_buffer) {
        lastFrame = rgbOf(frame_buffer);
        return TrainingAssessmentStatus.kTrainingUndefined.ordinal();
    }

    @Implementation
    protected int[] getFrameRGBInternal() {
        return lastFrame == null ? null : lastFrame.clone();
    }

    /**
     * The last frame, or a black one before the first.
     */
    @Implementation
    protected int[] getLastFrame() {
        if (lastFrame == null) {
            int[] black = new int[tracker.getTrackerStatus() * tracker.getAugmentationCount()];
            Arrays.fill(black, 0xFF000000);
            return black;
        }
        return lastFrame.clone();
    }

    @Implementation
    protected boolean poseValid() {
        return false;
    }

    /**
     * NV21 (the camera preview format: a full-size Y plane, then V and U interleaved at half size
     * both ways) to ARGB pixels, for the camera size the Tracker was built with.
     */
    private int[] rgbOf(byte[] nv21) {
        int width = tracker.getTrackerStatus();
        int height = tracker.getAugmentationCount();
        int frameSize = width * height;
        if (nv21 == null || nv21.length < frameSize * 3 / 2) {
            // not a whole frame of that size: the engine keeps the frame it had
            return lastFrame;
        }
        int[] pixels = new int[frameSize];
        for (int row = 0; row < height; row++) {
            int uv = frameSize + (row >> 1) * width;
            for (int column = 0; column < width; column++) {
                int y = (nv21[row * width + column] & 0xFF) - 16;
                int v = (nv21[uv + (column & ~1)] & 0xFF) - 128;
                int u = (nv21[uv + (column & ~1) + 1] & 0xFF) - 128;
                double luma = 1.164 * Math.max(0, y);
                int r = clamp(luma + 1.596 * v);
                int g = clamp(luma - 0.813 * v - 0.391 * u);
                int b = clamp(luma + 2.018 * u);
                pixels[row * width + column] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return pixels;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    // the world and link stores

    @Implementation
    protected void useModelSynchronised(WorldModel worldModel) {
        worlds.put(worldModel.getWorldId(), new WorldModel(worldModel));
    }

    @Implementation
    protected void addAugmentationLinkSynchronised(Augmentation aug, boolean uploaded) {
        links.put(aug.getLinkId(), new Link(aug));
    }

    @Implementation
    protected boolean attemptDeleteWorld(String worldId, boolean force) {
        return worlds.remove(worldId) != null;
    }

    @Implementation
    protected boolean attemptDeleteLink(String linkId) {
        return links.remove(linkId) != null;
    }

    @Implementation
    protected WorldModel[] getAllWorldsSynchronised(int offset, int max_count) {
        return page(new ArrayList<WorldModel>(worlds.values()), offset, max_count).toArray(new WorldModel[0]);
    }

    @Implementation
    protected Augmentation[] getAllAugmentationsSynchronised(int offset, int max_number) {
        List<Augmentation> all = new ArrayList<Augmentation>();
        for (Link link : links.values()) {
            all.add(link.augmentation);
        }
        return page(all, offset, max_number).toArray(new Augmentation[0]);
    }

    /** At most max items from offset on; none past the end. */
    private static <T> List<T> page(List<T> all, int offset, int max) {
        int from = Math.min(offset, all.size());
        int to = Math.min(from + max, all.size());
        return all.subList(from, to);
    }

    @Implementation
    protected void invalidateCacheSynchronised() {
    }

    /**
     * Drops the data held for the link's augmentation, so it is asked for again.
     */
    @Implementation
    protected void invalidateCacheForLink(String externalLinkId) {
        Link link = links.get(externalLinkId);
        if (link != null) {
            augmentationData.remove(link.augmentation.getAugId());
        }
    }

    /**
     * The link's data URL and the path of the file holding its data (null if none is held as a
     * file); null for an unknown link.
     */
    @Implementation
    protected String[] getDataURLForAugmentationSynchronised(String aid) {
        Link link = links.get(aid);
        if (link == null) {
            return null;
        }
        Object data = augmentationData.get(link.augmentation.getAugId());
        return new String[] { link.dataUrl, data instanceof String ? (String) data : null };
    }

    @Implementation
    protected Augmentation getAugmentationSynchronised(String aid) {
        Link link = links.get(aid);
        return link == null ? null : link.augmentation;
    }

    /**
     * The links with that data URL whose data the engine holds in a file: the phone's own, which
     * it has yet to upload.
     */
    @Implementation
    protected Augmentation[] getAugmentationsToBeUploadedSynchronised(
            String tracker_platform_name) {
        List<Augmentation> result = new ArrayList<Augmentation>();
        for (Link link : links.values()) {
            if (tracker_platform_name.equals(link.dataUrl)
                    && augmentationData.get(link.augmentation.getAugId()) instanceof String) {
                result.add(link.augmentation);
            }
        }
        return result.toArray(new Augmentation[0]);
    }

    /**
     * The link's data is uploaded: it keeps no placeholder URL (an empty one) and is no longer
     * among those to be uploaded. False for an unknown link.
     */
    @Implementation
    protected boolean removePlaceholderURLFromLinkSynchronised(String externalLinkId) {
        Link link = links.get(externalLinkId);
        if (link == null) {
            return false;
        }
        link.dataUrl = "";
        return true;
    }

    @Implementation
    protected void preloadAllAugmentationsSynchronised() {
    }

    // augmentation data

    @Implementation
    protected void insertAugmentationDataInternal(byte[] data, String dataUrl) {
        augmentationData.put(dataUrl, data);
    }

    @Implementation
    protected void copyAugmentationDataFromTempFile(String externalLinkId, String dataUrl) {
        augmentationData.put(dataUrl, externalLinkId);
    }

    @Implementation
    protected void loadAugmentationJob(long jAugLoaderJob) {
    }

    // touch: nothing is on screen to touch

    @Implementation
    protected void selectAugmentation(float x, float y) {
    }

    @Implementation
    protected void didTouch() {
    }

    @Implementation
    protected void startSwipe(float x, float y) {
    }

    @Implementation
    protected void continueSwipe(float x, float y) {
    }

    @Implementation
    protected void endSwipe(float x, float y) {
    }

    @Implementation
    protected void startZoom(float x, float y, double augX, double augY) {
    }

    @Implementation
    protected void continueZoom(float x, float y, double augX, double augY) {
    }

    @Implementation
    protected void endZoom(float x, float y, double augX, double augY) {
    }

    @Implementation
    protected void startRotate(float x, float y, double augAngle) {
    }

    @Implementation
    protected void continueRotate(float x, float y, double augAngle) {
    }

    @Implementation
    protected void endRotate(float x, float y, double augAngle) {
    }

    @Implementation
    protected void didDoubleTap(float x, float y) {
    }
}
