package com.rentatix.rentatix.application;

import android.graphics.Bitmap;
import android.os.Handler;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;

import java.io.File;

/**
 * A Tracker implementation that is generally safe to call from any thread. Internally,
 * forwards calls to the Tracker implementation via Handlers running in their own background
 * threads. This enables it to accept calls from the main UI thread, such as setWorldModel() and 
 * setAugmentationVisible(), without blocking the calling thread. 
 *  
 * Tracker data loading runs on the use-image thread; all other calls run on the tracker thread.
 */
public final class ThreadedTracker extends Tracker {

  /**
   * Both threads run a Looper; each publishes its handler into the field below from inside its own
   * run().
   */
  private final Thread useImageThread;
  private final Thread trackerThread;

  /**
   * Written by the looper threads and read here through volatile fields; the constructor
   * busy-waits on them.
   */
  volatile Handler mainHandler = null;
  volatile Handler useImageHandler = null;

  public ThreadedTracker(int width, int height, File appCacheDir, File offlineDataDir, AugmentationEventHandler eventHandler) {
    super(width, height, appCacheDir, offlineDataDir, eventHandler);

    useImageThread = new UseImageLooperThread(this, "UseImageBackgroundThread");
    // Priority is raised only around start() and then restored. The thread's steady-state priority
    // is NORM_PRIORITY.
    useImageThread.setPriority(Thread.NORM_PRIORITY + 1);
    useImageThread.start();
    useImageThread.setPriority(Thread.NORM_PRIORITY);
        
    trackerThread = new TrackerLooperThread(this, "TrackerBackgroundThread");
    trackerThread.start();

    // wait for both threads' handlers to be created
    while (mainHandler == null || useImageHandler == null) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
      }
    }
  }

  @Override
  public void setAugmentationVisible(Augmentation augmentation, boolean visible) {
    // Each public call posts a task to its handler and returns at once. Tasks on one handler run
    // in posting order.
    mainHandler.post(new AugmentationTask(this, augmentation, visible));
  }

  @Override
  public void setWorldModel(WorldModel model) {
    mainHandler.post(new WorldModelTask(this, model));
  }

  @Override
  public void addAugmentation(String id, int width, double vfov, String title,
      boolean flip, double radianRotation) {
    DetectionTask task = new DetectionTask(this, id, width, vfov, title, flip, radianRotation);
    mainHandler.post(task);
  }

  @Override
  public void setRenderMode(int renderMode) {
    mainHandler.post(new IntArgTask(this, renderMode));
  }

  @Override
  public void loadTrackerData(byte[] tarData, boolean fetchKeyData, boolean fetchFastLoadData,
      Runnable onSuccess) {
    // Data loading has its own thread so long loads do not hold back the tracker-thread queue.
    useImageHandler.post(new ByteDataTask(this, tarData, fetchKeyData, fetchFastLoadData, onSuccess));
  }

  @Override
  public final void resetTracker() {
    mainHandler.post(new NoArgTask(this));
  }

  /*
   * Safe to call from UI thread; runs on the tracker's background thread
   */
  @Override
  public void syncAugmentations(Iterable<String> removeStableIds,
      Iterable<String> addStableIds, Runnable successRunnable) {
    mainHandler.post(new IterablesTask(this, removeStableIds, addStableIds, successRunnable));
  }

  /*
   * Safe to call from UI thread; runs on the tracker's background thread
   */
  @Override
  public void copyAugmentationDataFromTempFile(String oldLocalId, String newLocalId) {
    mainHandler.post(new CopyAugmentationTask(this, oldLocalId, newLocalId));
  }

  /*
   * Safe to call from UI thread; runs on the tracker's background thread
   */
  @Override
  public void addTrackerImage(Bitmap bitmap, String id, boolean flip, boolean useCrawl) {
    mainHandler.post(new BitmapTask(this, bitmap, id, flip, useCrawl));
  }

  @Override
  public void postTask(Runnable task) {
    mainHandler.post(task);
  }

  @Override
  public void destroy() {
    // quit() drops messages still queued, so posted tasks that have not run yet are lost.
    useImageHandler.getLooper().quit();
    mainHandler.getLooper().quit();
    super.destroy();
  }

  // Direct calls to the Tracker implementation, run by the posted tasks.

  void superSetAugmentationVisible(Augmentation augmentation, boolean visible) {
    super.setAugmentationVisible(augmentation, visible);
  }

  void superSetWorldModel(WorldModel model) {
    super.setWorldModel(model);
  }

  void superAddAugmentation(String id, int width, double vfov, String title,
      boolean flip, double radianRotation) {
    super.addAugmentation(id, width, vfov, title, flip, radianRotation);
  }

  void superSetRenderMode(int renderMode) {
    super.setRenderMode(renderMode);
  }

  void superLoadTrackerData(byte[] tarData, boolean fetchKeyData, boolean fetchFastLoadData,
      Runnable onSuccess) {
    super.loadTrackerData(tarData, fetchKeyData, fetchFastLoadData, onSuccess);
  }

  void superResetTracker() {
    super.resetTracker();
  }

  void superSyncAugmentations(Iterable<String> removeStableIds,
      Iterable<String> addStableIds, Runnable successRunnable) {
    super.syncAugmentations(removeStableIds, addStableIds, successRunnable);
  }

  void superCopyAugmentationDataFromTempFile(String oldLocalId, String newLocalId) {
    super.copyAugmentationDataFromTempFile(oldLocalId, newLocalId);
  }

  void superAddTrackerImage(Bitmap bitmap, String id, boolean flip, boolean useCrawl) {
    super.addTrackerImage(bitmap, id, flip, useCrawl);
  }
}
