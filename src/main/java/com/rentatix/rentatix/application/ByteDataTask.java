/*
 * Carries a loadTrackerData call; unlike the other tasks it is posted to the use-image thread, so
 * data loading has its own queue apart from tracker-thread work.
 */
package com.rentatix.rentatix.application;

final class ByteDataTask implements Runnable {

  final ThreadedTracker tracker;
  final byte[] data;
  final boolean flagOne;
  final boolean flagTwo;
  final Runnable callback;

  ByteDataTask(ThreadedTracker tracker, byte[] data, boolean flagOne, boolean flagTwo,
      Runnable callback) {
    this.tracker = tracker;
    this.data = data;
    this.flagOne = flagOne;
    this.flagTwo = flagTwo;
    this.callback = callback;
  }

  public final void run() {
    tracker.superLoadTrackerData(data, flagOne, flagTwo, callback);
  }
}
