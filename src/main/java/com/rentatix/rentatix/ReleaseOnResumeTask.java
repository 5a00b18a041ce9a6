/*
 * Releases one permit on the activity's ready signal when run; AcquireTask proceeds only after
 * four permits in total.
 */
package com.rentatix.rentatix;

final class ReleaseOnResumeTask
    implements Runnable
{

    ReleaseOnResumeTask(RentatixInitialisationActivity initialisationActivity)
    {
        activity = initialisationActivity;
    }

    @Override
    public final void run()
    {
        activity.readySignal.release();
    }

    final RentatixInitialisationActivity activity;
}
