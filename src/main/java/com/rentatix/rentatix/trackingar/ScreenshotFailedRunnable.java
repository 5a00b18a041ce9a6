/*
 * Runs on the UI thread after a cleared screenshot. It re-enables the screenshot button, dismisses
 * dialog 0 and shows the screenshot-failed dialog.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.R;

final class ScreenshotFailedRunnable implements Runnable
{
    final ScreenshotCallbackImpl owner;

    ScreenshotFailedRunnable(ScreenshotCallbackImpl owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.owner.activity.screenshotButton.setEnabled(true);
        owner.owner.activity.dismissDialog(0);

        owner.owner.activity.showDialog(R.string.rentatix_screenshotFailed);
    }
}
