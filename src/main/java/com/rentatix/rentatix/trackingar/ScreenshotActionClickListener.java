/*
 * Forwards a click to ScreenshotActivity.saveScreenshot and ignores which view was clicked.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class ScreenshotActionClickListener
  implements View.OnClickListener
{
  final ScreenshotActivity activity;

  ScreenshotActionClickListener(ScreenshotActivity screenshotActivity)
  {
    this.activity = screenshotActivity;
  }

  public final void onClick(View view)
  {
    this.activity.saveScreenshot();
  }
}
