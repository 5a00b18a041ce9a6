/*
 * Starts a screenshot on click. It disables the screenshot button and shows dialog 0, then runs
 * the capture on a new thread. Whichever result runnable the callback posts later re-enables the
 * button and dismisses that dialog.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;

final class ScreenshotClickListener implements View.OnClickListener
{
    final TrackingActivity activity;

    ScreenshotClickListener(TrackingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // create screenshot
        activity.screenshotButton.setEnabled(false);
        activity.showDialog(0);
        final ScreenshotResultListener callback = new ScreenshotCallbackImpl(this);
        // take the screenshot off the UI thread
        new Thread(new ScreenshotTaskRunnable(this, callback)).start();
    }
}
