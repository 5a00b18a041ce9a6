package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class ScreenshotActionClickListener
  implements View.OnClickListener
{
  final ScreenshotActivity activity;

  ScreenshotActionClickListener(ScreenshotActivity paramScreenshotActivity)
  {
    this.activity = paramScreenshotActivity;
  }

  public final void onClick(View paramView)
  {
    // Hands the screenshot action to ScreenshotActivity.
    this.activity.saveScreenshot();
  }
}
