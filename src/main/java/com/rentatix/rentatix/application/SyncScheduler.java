package com.rentatix.rentatix.application;

import android.os.Handler;
import android.util.Pair;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.NearbyAurasAction;
import com.rentatix.rentatix.exceptions.LocationNotFoundException;
import com.rentatix.rentatix.interfaces.LocationListener2;
import com.rentatix.rentatix.interfaces.ProgressListener;
import com.rentatix.rentatix.sensors.LocationProvider;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Schedules downloads of subscription updates, and schedules them again when the device
 * moves away from the last synced location.
 */
public final class SyncScheduler implements LocationListener2, ProgressListener {

  static final TagLogger log = new TagLogger("trdl");

  private static final Object lock = new Object();
  /**
   * Process-wide singleton; created lazily in scheduleSync and cleared in stop().
   */
  static SyncScheduler instance = null;

  private final LocationProvider provider;

  LatLong lastLocation = null;
  DataManagerAction<?> syncTask = null;
  int retries = 0;

  final ReentrantLock syncLock = new ReentrantLock();
  boolean syncRunning;
  boolean syncQueued;
  boolean ready;

  final Runnable scheduledSync = new SyncScheduleTask(this);
  final ActionCallback<Pair<List<String>, List<String>>> trackerUpdateListener =
      new AugmentationSyncCallback(this);
  ActionCallback<List<Aura>> auraListListener = new SyncCallback(this);
  final Runnable followUpTask = new ResetRunnable(this);

 /**
  * Schedules a sync without delay.
  */
 public static void requestSync() {
   scheduleSync(0);
 }
 
  /** 
   * Schedules a sync after the given delay.
   * @param delaySeconds delay before the sync starts
   */
  public static void scheduleSync(int delaySeconds) {
    // if synchronizer not created then create it
    synchronized (lock) {
      // If the repository is missing, construction fails, no scheduler exists and the request is
      // dropped.
      if (instance == null) {
        try {
          instance = new SyncScheduler();
        } catch (UnsupportedOperationException e) {
          // no valid DataManager  
          return;
        }
      }
    }

    // replace any pending scheduled sync
    Handler handler = DataManager.get().getHandler();
    // Removing first keeps at most one pending sync; a new request resets the delay.
    handler.removeCallbacks(instance.scheduledSync);
    handler.postDelayed(instance.scheduledSync, delaySeconds * 1000);
  }
  
  /**
   * Removes any pending sync, cancels the running one and releases the scheduler.
   */
  public static void stop() {
    if (instance != null) {
      DataManager.get().getHandler().removeCallbacks(instance.scheduledSync);
      DataManager.get().getTrackingManager().removeListener(instance);    
      if (instance.syncTask != null) {
        instance.syncTask.cancel();
      }
      DataManager.get().getSessionManager().removeListener(instance);
      instance = null;
    }

  }
  
  private SyncScheduler() {
    DataManager manager = DataManager.get();
    if (manager.getRepository() == null) {
      // no valid dataController (probably bad SD Card)
      throw new UnsupportedOperationException("No DataManager - possible full SD card?");
    }

    manager.getSessionManager().addListener(this);
    provider = manager.getTrackingManager();
    provider.addListener(this);
  }

  /**
   * Near means within 0.005 degrees on both axes, about 550 m of latitude. An unknown current
   * location counts as not near, so it does not trigger a resync.
   */
  private boolean isNearLastLocation() {
    try {
      LatLong location = new LatLong(DataManager.get().getTrackingManager().getBestLocation());

      if (Math.abs(location.getLatitude() - lastLocation.getLatitude()) <= 0.005
          && Math.abs(location.getLongitude() - lastLocation.getLongitude()) <= 0.005) {
        return true;
      }
      return false;
    } catch (LocationNotFoundException e) {
      // no location available
    }
    return false;
  }
  
  // --- implementation of LocationListener2 interface ---
  
  public void onLocationChanged(LatLong location) {
    // The first fix always syncs; later fixes sync only after moving out of the near box.
    if (lastLocation == null || !isNearLastLocation()) {
      scheduleSync(0);
    }
  }
  
  // --- implementation of ProgressListener interface ---
  
  public void onStarted() {
    scheduleSync(0);
  }
  
  // --- unimplemented ProgressListener interface ---
  
  public void onProgressChanged(int progress) {
  }

  public void onFinished() {
  }

  /**
   * Starts an aura sync for the current location if the scheduler is ready and no sync is
   * running or queued. Must be called while holding syncLock.
   */
  void startSyncIfReady(boolean quick) {
    if (instance != null) {
      synchronized (instance) {
        if (ready) {
          // Callers must hold syncLock; otherwise this throws instead of starting a sync.
          if (!syncLock.isHeldByCurrentThread()) {
            throw new UnsupportedOperationException("startSyncIfReady called from unsynchronised thread");
          }
          if (syncRunning || syncQueued) {
            return;
          }
          DataManager manager = DataManager.get();
          lastLocation = manager.getTrackingManager().getLatLong();
          WorldModel[] models = manager.getStorage().getWorldModels();
          Augmentation[] augmentations = manager.getStorage().getAugmentations();
          // A full sync fetches 20 auras; a quick sync, requested here or by the manager, fetches
          // 5.
          int count = !quick && !manager.isCellConnected() ? 20 : 5;
          // lastLocation is refreshed before the fetch, which moves the reference point for
          // isNearLastLocation.
          syncTask = new NearbyAurasAction(lastLocation, models, augmentations, count, auraListListener);
          manager.runAction(syncTask);
        }
      }
    }
  }

  /**
   * Ends the running sync: clears the task, the running and queued flags and the retry count.
   */
  void finishSync() {
    syncTask = null;
    syncRunning = false;
    syncQueued = false;
    retries = 0;
  }

}
