package com.rentatix.rentatix;

/**
 * Closes the activity when posted.
 */
final class FinishTask
    implements Runnable
{

    FinishTask(RentatixInitialisationActivity aurasmainitialisationactivity)
    {
        activity = aurasmainitialisationactivity;
    }

    @Override
    public final void run()
    {
        activity.finish();
    }

    final RentatixInitialisationActivity activity;
}
