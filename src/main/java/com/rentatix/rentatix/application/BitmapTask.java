/*
 * Carries an addTrackerImage call to the tracker thread; run passes the bitmap, id and both flags
 * to the direct Tracker method unchanged.
 */
package com.rentatix.rentatix.application;

import android.graphics.Bitmap;

final class BitmapTask implements Runnable {

  final ThreadedTracker tracker;
  final Bitmap bitmap;
  final String path;
  /**
   * Passed as the flip argument; flagTwo is passed as useCrawl.
   */
  final boolean flagOne;
  final boolean flagTwo;

  BitmapTask(ThreadedTracker tracker, Bitmap bitmap, String path, boolean flagOne,
      boolean flagTwo) {
    this.tracker = tracker;
    this.bitmap = bitmap;
    this.path = path;
    this.flagOne = flagOne;
    this.flagTwo = flagTwo;
  }

  public final void run() {
    tracker.superAddTrackerImage(bitmap, path, flagOne, flagTwo);
  }
}
