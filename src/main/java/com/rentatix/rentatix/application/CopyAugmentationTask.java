/*
 * Carries a copyAugmentationDataFromTempFile call to the tracker thread; sourcePath is the old
 * local id and destPath the new one, passed through in that order.
 */
package com.rentatix.rentatix.application;

final class CopyAugmentationTask implements Runnable {

  final ThreadedTracker tracker;
  final String sourcePath;
  final String destPath;

  CopyAugmentationTask(ThreadedTracker tracker, String sourcePath, String destPath) {
    this.tracker = tracker;
    this.sourcePath = sourcePath;
    this.destPath = destPath;
  }

  public final void run() {
    tracker.superCopyAugmentationDataFromTempFile(sourcePath, destPath);
  }
}
