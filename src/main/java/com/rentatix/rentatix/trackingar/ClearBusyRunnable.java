/*
 * Resets the activity's deleteConfirmShown flag to false when run, so a delete confirmation may
 * appear again.
 */
package com.rentatix.rentatix.trackingar;

final class ClearBusyRunnable implements Runnable
{
    final TrackingActivity activity;

    ClearBusyRunnable(TrackingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        activity.deleteConfirmShown = false;
    }
}
