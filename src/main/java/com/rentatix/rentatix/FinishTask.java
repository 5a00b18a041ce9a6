/*
 * Runnable that closes the initialisation activity by calling its finish method when run.
 */
package com.rentatix.rentatix;

final class FinishTask
    implements Runnable
{

    FinishTask(RentatixInitialisationActivity initialisationActivity)
    {
        activity = initialisationActivity;
    }

    @Override
    public final void run()
    {
        activity.finish();
    }

    final RentatixInitialisationActivity activity;
}
