/*
 * Carries an addAugmentation call to the tracker thread, keeping every argument so run can replay
 * it unchanged on the direct Tracker method.
 */
package com.rentatix.rentatix.application;

final class DetectionTask implements Runnable {

  final ThreadedTracker tracker;
  final String id;
  final int width;
  final double vfov;
  final String title;
  final boolean flip;
  /**
   * Rotation in radians, passed through without conversion.
   */
  final double radianRotation;

  DetectionTask(ThreadedTracker tracker, String id, int width, double vfov, String title,
      boolean flip, double radianRotation) {
    this.tracker = tracker;
    this.id = id;
    this.width = width;
    this.vfov = vfov;
    this.title = title;
    this.flip = flip;
    this.radianRotation = radianRotation;
  }

  public final void run() {
    tracker.superAddAugmentation(id, width, vfov, title, flip, radianRotation);
  }
}
