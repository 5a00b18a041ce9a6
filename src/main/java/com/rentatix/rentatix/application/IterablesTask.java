/*
 * Carries a syncAugmentations call to the tracker thread: the stable ids to remove, those to add,
 * and the runnable passed on for success.
 */
package com.rentatix.rentatix.application;

final class IterablesTask implements Runnable {

  final ThreadedTracker tracker;
  /**
   * Declared as Iterable but filled with the String iterables given to
   * ThreadedTracker.syncAugmentations.
   */
  final Iterable removeStableIds;
  final Iterable addStableIds;
  final Runnable successRunnable;

  IterablesTask(ThreadedTracker tracker, Iterable removeStableIds, Iterable addStableIds,
      Runnable successRunnable) {
    this.tracker = tracker;
    this.removeStableIds = removeStableIds;
    this.addStableIds = addStableIds;
    this.successRunnable = successRunnable;
  }

  public final void run() {
    tracker.superSyncAugmentations(removeStableIds, addStableIds, successRunnable);
  }

}
