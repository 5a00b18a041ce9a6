package com.rentatix.rentatix.trackingar;

import android.content.Intent;

import com.rentatix.rentatix.R;

final class ScreenshotResultRunnable implements Runnable
{
    final ScreenshotCallbackImpl owner;
    
    final String message;

    ScreenshotResultRunnable(ScreenshotCallbackImpl owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run()
    {
        owner.owner.activity.screenshotButton.setEnabled(true);
        owner.owner.activity.dismissDialog(0);
        // A null or empty trigger event id shows the failure dialog, and the screenshot screen
        // below is not opened.
        if (owner.owner.activity.tag == null || "".equals(owner.owner.activity.tag))
        {
            owner.owner.activity.showDialog(R.string.rentatix_screenshotFailed);
            return;
        }

        // open the screenshot screen with the file path of the screenshot
        Intent pictureIntent = new Intent(owner.owner.activity, ScreenshotActivity.class);
        // These extra keys must match what ScreenshotActivity reads. The message is the file path
        // passed to onUrlReady.
        pictureIntent.putExtra("screenshotFilePath", this.message);
        pictureIntent.putExtra("triggerEventId", owner.owner.activity.tag);
       
        owner.owner.activity.startActivity(pictureIntent);
    }
}
