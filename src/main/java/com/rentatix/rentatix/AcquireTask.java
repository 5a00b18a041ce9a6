package com.rentatix.rentatix;

import com.rentatix.rentatix.application.TagLogger;

/**
 * Waits in the background for the start-up permits, then continues start-up.
 */
final class AcquireTask
    implements Runnable
{

    AcquireTask(RentatixInitialisationActivity aurasmainitialisationactivity)
    {
        activity = aurasmainitialisationactivity;
    }

    @Override
    public final void run()
    {
        try
        {
            // Waits until all four start-up conditions have released a permit
            activity.readySignal.acquire(4);
            TagLogger logger = RentatixInitialisationActivity.log;
            // Runs only after all four permits; interruption skips both calls.
            RentatixInitialisationActivity.markVideoCompleted(activity);
            activity.proceedIfReady();
        }
        catch(InterruptedException interruptedexception)
        {
            TagLogger logger1 = RentatixInitialisationActivity.log;
        }
        return;
    }

    final RentatixInitialisationActivity activity;
}
