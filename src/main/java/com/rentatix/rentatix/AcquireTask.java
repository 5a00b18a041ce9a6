/*
 * Blocks until the initialisation activity's ready signal has gathered four permits, then marks
 * the video as completed and lets the activity proceed; if the wait is interrupted, it gives up
 * silently and neither call is made.
 */
package com.rentatix.rentatix;

final class AcquireTask
    implements Runnable
{

    AcquireTask(RentatixInitialisationActivity initialisationActivity)
    {
        activity = initialisationActivity;
    }

    @Override
    public final void run()
    {
        try
        {
            // Waits until all four start-up conditions have released a permit
            activity.readySignal.acquire(4);
            RentatixInitialisationActivity.markVideoCompleted(activity);
            activity.proceedIfReady();
        }
        catch(InterruptedException e)
        {
        }
        return;
    }

    final RentatixInitialisationActivity activity;
}
