/*
 * Closes the given dialog through cancel rather than dismiss, so the dialog's cancel listener, if
 * one is set, runs as well, which a plain dismiss would not trigger.
 */
package com.rentatix.rentatix.trackingar;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DialogDismissClickListener
  implements View.OnClickListener
{
  final Dialog dialog;
  final TrackingActivity activity;

  DialogDismissClickListener(TrackingActivity trackingActivity, Dialog ratingDialog)
  {
    this.activity = trackingActivity;
    this.dialog = ratingDialog;
  }

  public final void onClick(View view)
  {
    this.dialog.cancel();
  }
}
