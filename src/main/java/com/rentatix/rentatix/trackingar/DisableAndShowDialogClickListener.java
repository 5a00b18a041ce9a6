package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class DisableAndShowDialogClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;

  DisableAndShowDialogClickListener(TrackingActivity paramTrackingActivity)
  {
    this.activity = paramTrackingActivity;
  }

  public final void onClick(View paramView)
  {
    // The share button stays disabled after this; nothing here enables it again.
    this.activity.shareButton.setEnabled(false);
    this.activity.showDialog(20);
  }
}
