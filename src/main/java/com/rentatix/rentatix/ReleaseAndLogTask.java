package com.rentatix.rentatix;

import com.rentatix.rentatix.application.TagLogger;

/**
 * Releases one start-up permit.
 */
final class ReleaseAndLogTask
    implements Runnable
{

    ReleaseAndLogTask(RentatixInitialisationActivity aurasmainitialisationactivity)
    {
        activity = aurasmainitialisationactivity;
    }

    @Override
    public final void run()
    {
        activity.readySignal.release();
        TagLogger logger = RentatixInitialisationActivity.log;
    }

    final RentatixInitialisationActivity activity;
}
