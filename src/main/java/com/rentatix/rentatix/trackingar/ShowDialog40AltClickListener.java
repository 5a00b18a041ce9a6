/*
 * Shows managed dialog 40 on the tracking activity; its click handling is the same as
 * ShowDialog40ClickListener's.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class ShowDialog40AltClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;

  ShowDialog40AltClickListener(TrackingActivity trackingActivity)
  {
    this.activity = trackingActivity;
  }

  public final void onClick(View view)
  {
    this.activity.showDialog(40);
  }
}
