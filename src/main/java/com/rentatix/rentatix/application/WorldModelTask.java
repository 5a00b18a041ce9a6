package com.rentatix.rentatix.application;

import com.rentatix.rentatix.WorldModel;

/**
 * Applies a world model to the tracker on its background thread.
 */
final class WorldModelTask implements Runnable {

  final ThreadedTracker tracker;
  final WorldModel model;

  /**
   * The model reference is used as it is when the task runs.
   */
  WorldModelTask(ThreadedTracker tracker, WorldModel model) {
    this.tracker = tracker;
    this.model = model;
  }

  public final void run() {
    tracker.superSetWorldModel(model);
  }
}
