/*
 * Carries a visibility change that ThreadedTracker.setAugmentationVisible posts to the tracker
 * thread, where run applies it through the direct Tracker call.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.Augmentation;

final class AugmentationTask implements Runnable {

  final ThreadedTracker tracker;
  final Augmentation augmentation;
  final boolean flag;

  AugmentationTask(ThreadedTracker tracker, Augmentation augmentation, boolean visible) {
    this.tracker = tracker;
    this.augmentation = augmentation;
    this.flag = visible;
  }

  public final void run() {
    tracker.superSetAugmentationVisible(augmentation, flag);
  }
}
