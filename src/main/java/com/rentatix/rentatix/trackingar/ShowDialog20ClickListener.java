/*
 * Shows managed dialog 20 on click, like DisableAndShowDialogClickListener but leaving the share
 * button enabled.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class ShowDialog20ClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;

  ShowDialog20ClickListener(TrackingActivity trackingActivity)
  {
    this.activity = trackingActivity;
  }

  public final void onClick(View view)
  {
    this.activity.showDialog(20);
  }
}
