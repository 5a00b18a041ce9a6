/*
 * Starts a screenshot share with the target name "twitter", the value ScreenshotUploadCallback
 * compares against to build the tweet link.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class TwitterShareClickListener
  implements View.OnClickListener
{
  final ScreenshotActivity activity;

  TwitterShareClickListener(ScreenshotActivity screenshotActivity)
  {
    this.activity = screenshotActivity;
  }

  public final void onClick(View view)
  {
    this.activity.shareScreenshot("twitter");
  }
}
