package com.rentatix.rentatix.application;

/**
 * Resets the tracker on its background thread.
 */
final class NoArgTask implements Runnable {

  final ThreadedTracker tracker;

  /**
   * Posting it queues resetTracker behind earlier tracker-thread tasks.
   */
  NoArgTask(ThreadedTracker tracker) {
    this.tracker = tracker;
  }

  public final void run() {
    tracker.superResetTracker();
  }
}
