/*
 * Starts a screenshot share with the target name "facebook", the same value
 * ScreenshotUploadCallback compares against when it chooses the share link.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class FacebookShareClickListener
  implements View.OnClickListener
{
  final ScreenshotActivity activity;

  FacebookShareClickListener(ScreenshotActivity screenshotActivity)
  {
    this.activity = screenshotActivity;
  }

  public final void onClick(View view)
  {
    this.activity.shareScreenshot("facebook");
  }
}
