/*
 * Shows managed dialog 40 on the tracking activity whenever its view is clicked, whichever view
 * that is.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class ShowDialog40ClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;

  ShowDialog40ClickListener(TrackingActivity trackingActivity)
  {
    this.activity = trackingActivity;
  }

  public final void onClick(View view)
  {
    this.activity.showDialog(40);
  }
}
