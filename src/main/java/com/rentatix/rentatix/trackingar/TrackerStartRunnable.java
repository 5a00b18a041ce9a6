/*
 * Runnable that starts the activity's AR tracker when run, so the start can be posted like any
 * other task.
 */
package com.rentatix.rentatix.trackingar;

final class TrackerStartRunnable implements Runnable {
    final MainActivity activity;

    TrackerStartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.arTracker.trackerStart();
    }
}
