/*
 * Wraps ScreenshotActivity.finish in a Runnable, so closing the screen can be posted and run
 * later.
 */
package com.rentatix.rentatix.trackingar;

final class FinishActivityRunnable
  implements Runnable
{
  final ScreenshotActivity activity;

  FinishActivityRunnable(ScreenshotActivity screenshotActivity)
  {
    this.activity = screenshotActivity;
  }

  public final void run()
  {
    this.activity.finish();
  }
}
