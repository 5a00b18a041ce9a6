package com.rentatix.rentatix.application;

/**
 * Sets the render mode on the tracker's background thread.
 */
final class IntArgTask implements Runnable {

  final ThreadedTracker tracker;
  final int value;

  /**
   * Value is the render mode, applied when the task runs.
   */
  IntArgTask(ThreadedTracker tracker, int value) {
    this.tracker = tracker;
    this.value = value;
  }

  public final void run() {
    tracker.superSetRenderMode(value);
  }
}
