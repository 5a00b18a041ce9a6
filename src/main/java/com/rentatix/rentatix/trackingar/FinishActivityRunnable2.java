/*
 * Runnable that ends the main activity with RESULT_OK. The result is set before finish so the
 * caller receives it.
 */
package com.rentatix.rentatix.trackingar;

import android.app.Activity;

final class FinishActivityRunnable2
    implements Runnable
{
    final MainActivity activity;

    FinishActivityRunnable2(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    public final void run()
    {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
