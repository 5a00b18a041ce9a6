/*
 * Handles an attach event on the UI thread. It calls onCameraStopped at once when tracking has
 * started and no lookup is pending; otherwise it sets isPaused, which LinkHappeningCallback checks
 * when its lookup ends.
 */
package com.rentatix.rentatix.trackingar;

final class AttachedRunnable
  implements Runnable
{
  final TrackingEventHandler handler;

  AttachedRunnable(TrackingEventHandler eventHandler)
  {
    this.handler = eventHandler;
  }

  public final void run()
  {
    if ((this.handler.activity.isStarted) && (this.handler.activity.actionHandle == null))
    {
      this.handler.activity.onCameraStopped();
      this.handler.activity.isPaused = false;
      return;
    }
    this.handler.activity.isPaused = true;
  }
}
