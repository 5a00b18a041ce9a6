/*
 * Adds one permit to the initialisation activity's ready signal, one of the four AcquireTask must
 * collect before it continues.
 */
package com.rentatix.rentatix;

final class ReleaseOnStartTask
    implements Runnable
{

    ReleaseOnStartTask(RentatixInitialisationActivity initialisationActivity)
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
