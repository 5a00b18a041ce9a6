/*
 * Brings screenshot results from the worker thread back to the UI thread. A cleared result posts
 * ScreenshotFailedRunnable, and a ready URL posts ScreenshotResultRunnable carrying that URL.
 */
package com.rentatix.rentatix.trackingar;

final class ScreenshotCallbackImpl implements ScreenshotResultListener
{
    final ScreenshotClickListener owner;

    ScreenshotCallbackImpl(ScreenshotClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onCleared()
    {
        owner.activity.runOnUiThread(new ScreenshotFailedRunnable(this));
    }
    
    @Override
    public final void onUrlReady(String url)
    {
        owner.activity.runOnUiThread(new ScreenshotResultRunnable(this, url));
    }
    
}
