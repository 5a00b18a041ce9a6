package com.rentatix.rentatix.trackingar;

final class FinishActivityRunnable2
    implements Runnable
{
    final MainActivity activity;

    FinishActivityRunnable2(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void run()
    {
        // -1 is RESULT_OK.
        activity.setResult(-1);
        activity.finish();
    }
}
