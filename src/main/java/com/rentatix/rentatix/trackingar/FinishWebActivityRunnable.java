/*
 * Finishes the web activity it holds when run, so closing that screen can be passed around as a
 * Runnable.
 */
package com.rentatix.rentatix.trackingar;

final class FinishWebActivityRunnable implements Runnable
{
    final WebActivity activity;
    
    FinishWebActivityRunnable(WebActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        activity.finish();
    }
}
