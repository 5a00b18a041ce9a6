package com.rentatix.rentatix.trackingar;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DialogDismissClickListener
  implements View.OnClickListener
{
  final Dialog dialog;
  final TrackingActivity activity;

  DialogDismissClickListener(TrackingActivity paramTrackingActivity, Dialog paramDialog)
  {
    this.activity = paramTrackingActivity;
    this.dialog = paramDialog;
  }

  public final void onClick(View paramView)
  {
    // Uses cancel, not dismiss, so any cancel listener on the dialog also runs.
    this.dialog.cancel();
  }
}
