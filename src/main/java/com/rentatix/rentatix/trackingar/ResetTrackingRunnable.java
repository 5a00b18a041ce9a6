package com.rentatix.rentatix.trackingar;

final class ResetTrackingRunnable implements Runnable
{
    final TrackingActivity activity;

    ResetTrackingRunnable(TrackingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        TrackingActivity.deleteAura(activity);
        // The flag is cleared after the delete starts so that another delete confirmation can be shown.
        activity.deleteConfirmShown = false;
    }
}
