/*
 * Runs on the tracker's Timer thread every 30 seconds: it asks SyncScheduler for a sync with
 * argument 10, then runs GetFailedAnywheresAction, whose result goes to the tracker's
 * removalCallback.
 */
package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.SyncScheduler;
import com.rentatix.rentatix.actions.GetFailedAnywheresAction;

import java.util.TimerTask;

final class TrackerTimerTask extends TimerTask {
    final AuraDownloadTracker tracker;

    private TrackerTimerTask(AuraDownloadTracker parent) {
        this.tracker = parent;
    }

    /**
     * The byte parameter is never read; it only gives the package a constructor distinct from the
     * private one.
     */
    TrackerTimerTask(AuraDownloadTracker parent, byte b) {
        this(parent);
    }

    @Override
    public final void run() {
        SyncScheduler.scheduleSync(10);
        DataManager.get().runAction(new GetFailedAnywheresAction(this.tracker.removalCallback));
    }
}
