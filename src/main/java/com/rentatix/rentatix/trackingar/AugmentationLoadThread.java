/*
 * Runs on its own thread and asks the DataManager storage to load the augmentation job for the
 * given id, so that work stays off the thread that starts it.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.application.DataManager;

final class AugmentationLoadThread extends Thread
{
  final long augmentationId;
  final AugmentationLoader loader;

  AugmentationLoadThread(AugmentationLoader augmentationLoader, long auraId)
  {
    this.loader = augmentationLoader;
    this.augmentationId = auraId;
  }

  @Override
  public final void run()
  {
    DataManager.get().getStorage().loadAugmentationJob(this.augmentationId);
  }
}
