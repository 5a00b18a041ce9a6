/*
 * Body of the screenshot worker thread. It calls the activity's applyState with the callback, so
 * that call runs off the UI thread.
 */
package com.rentatix.rentatix.trackingar;

final class ScreenshotTaskRunnable implements Runnable
{
    final ScreenshotClickListener owner;
    
    final ScreenshotResultListener callback;

    ScreenshotTaskRunnable(ScreenshotClickListener owner, ScreenshotResultListener callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        owner.activity.applyState(callback);
    }
}
