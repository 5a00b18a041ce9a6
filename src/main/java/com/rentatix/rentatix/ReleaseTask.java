/*
 * Releases a single ready-signal permit on the initialisation activity, one step toward the four
 * AcquireTask blocks on.
 */
package com.rentatix.rentatix;

final class ReleaseTask
    implements Runnable
{

    ReleaseTask(RentatixInitialisationActivity initialisationActivity)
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
