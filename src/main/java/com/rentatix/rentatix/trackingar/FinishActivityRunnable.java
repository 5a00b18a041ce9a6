package com.rentatix.rentatix.trackingar;

final class FinishActivityRunnable
  implements Runnable
{
  final ScreenshotActivity activity;

  FinishActivityRunnable(ScreenshotActivity paramScreenshotActivity)
  {
    this.activity = paramScreenshotActivity;
  }

  public final void run()
  {
    // Finishes the activity; meant to be posted as a Runnable.
    this.activity.finish();
  }
}
