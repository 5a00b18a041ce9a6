/*
 * Runnable that releases one permit on the initialisation activity's ready signal, counting toward
 * the four that AcquireTask waits for.
 */
package com.rentatix.rentatix;

final class ReleaseAndLogTask
    implements Runnable
{

    ReleaseAndLogTask(RentatixInitialisationActivity initialisationActivity)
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
