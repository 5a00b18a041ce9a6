/*
 * Disables the share button so it cannot be tapped again, then shows managed dialog 20, the same
 * dialog ShowDialog20ClickListener shows without disabling anything.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class DisableAndShowDialogClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;

  DisableAndShowDialogClickListener(TrackingActivity trackingActivity)
  {
    this.activity = trackingActivity;
  }

  public final void onClick(View view)
  {
    this.activity.shareButton.setEnabled(false);
    this.activity.showDialog(20);
  }
}
