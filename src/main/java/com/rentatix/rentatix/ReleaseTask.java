package com.rentatix.rentatix;

/**
 * Releases one of the start-up permits.
 */
final class ReleaseTask
    implements Runnable
{

    ReleaseTask(RentatixInitialisationActivity aurasmainitialisationactivity)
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
