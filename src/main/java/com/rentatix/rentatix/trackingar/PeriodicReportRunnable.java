/*
 * Each run submits a new usage-events upload action to the shared DataManager, then reschedules
 * itself on the activity's handler.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.actions.UsageEventsUploadAction;
import com.rentatix.rentatix.application.DataManager;

final class PeriodicReportRunnable implements Runnable {
    final MainActivity activity;

    PeriodicReportRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        final UsageEventsUploadAction action = new UsageEventsUploadAction();
        DataManager.get().execute(action);
        // Reposting itself turns one post into a loop repeating every 60000 ms until it is removed
        // from the handler.
        activity.handler.postDelayed(this, 60000L);
    }
}
