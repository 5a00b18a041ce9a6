/*
 * Handles a resign event on the UI thread: it clears the tapPending flag that attach events set,
 * then calls onCameraReady.
 */
package com.rentatix.rentatix.trackingar;

final class ClearTrackingRunnable
  implements Runnable
{
  final TrackingEventHandler handler;

  ClearTrackingRunnable(TrackingEventHandler eventHandler)
  {
    this.handler = eventHandler;
  }

  public final void run()
  {
    this.handler.activity.tapPending = false;
    this.handler.activity.onCameraReady();
  }
}
