package com.rentatix.rentatix;

/**
 * Releases one start-up permit.
 */
final class ReleaseOnResumeTask
    implements Runnable
{

    ReleaseOnResumeTask(RentatixInitialisationActivity aurasmainitialisationactivity)
    {
        activity = aurasmainitialisationactivity;
    }

    @Override
    public final void run()
    {
        activity.readySignal.release();
    }

    final RentatixInitialisationActivity activity;
}
