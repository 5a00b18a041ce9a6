/*
 * Handles a tracker error on the UI thread: it stops the tracker, then cleans up its
 * augmentations, then shows the tracking error dialog.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.R;

final class TrackerErrorRunnable
  implements Runnable
{
  final TrackingEventHandler handler;

  TrackerErrorRunnable(TrackingEventHandler eventHandler)
  {
    this.handler = eventHandler;
  }

  public final void run()
  {
    this.handler.activity.arTracker.trackerStop();
    this.handler.activity.arTracker.cleanUpAugmentations();
    this.handler.activity.showDialog(R.string.rentatix_augErrorTracking);
  }
}
