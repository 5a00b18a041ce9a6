/*
 * Stops any running share task when the dialog it listens to is cancelled. The null check covers a
 * cancel before a share starts and one after ScreenshotUploadCallback has cleared shareTask.
 */
package com.rentatix.rentatix.trackingar;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final ScreenshotActivity activity;

  DialogCancelListener(ScreenshotActivity screenshotActivity)
  {
    this.activity = screenshotActivity;
  }

  public final void onCancel(DialogInterface dialog)
  {
    if (this.activity.shareTask != null)
      this.activity.shareTask.cancel();
  }
}
