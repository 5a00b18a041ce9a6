/*
 * Posted by SyncScheduler.scheduleSync after a delay; a run while ready is unset marks it ready
 * and starts a subscriptions fetch, other runs do nothing.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.actions.GetSubscriptionsAction;

/**
 * Starts fetching the subscriptions unless the scheduler is already marked ready.
 */
final class SyncScheduleTask implements Runnable {

  final SyncScheduler owner;

  SyncScheduleTask(SyncScheduler owner) {
    this.owner = owner;
  }

  public final void run() {
    if (SyncScheduler.instance != null) {
      // Locks the same monitor as startSyncIfReady; storing syncTask lets stop() cancel the fetch.
      synchronized (SyncScheduler.instance) {
        if (!owner.ready) {
          owner.ready = true;
          owner.syncTask = new GetSubscriptionsAction(owner.trackerUpdateListener);
          DataManager.get().runAction(owner.syncTask);
        }
      }
    }
  }
}
