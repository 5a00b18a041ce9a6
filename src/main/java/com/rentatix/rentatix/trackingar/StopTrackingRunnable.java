/*
 * Runnable run on the UI thread when the tracker finishes attaching. It stops the shared camera
 * preview.
 */
package com.rentatix.rentatix.trackingar;

final class StopTrackingRunnable
    implements Runnable
{
    final TrackerEventListener handler;

    StopTrackingRunnable(TrackerEventListener eventListener)
    {
        handler = eventListener;
    }

    public final void run()
    {
        handler.activity.mainView.getController();
        CameraPreview2.stopPreview();
    }
}
