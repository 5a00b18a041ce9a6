package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class RefreshClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;

  RefreshClickListener(TrackingActivity trackingActivity)
  {
    this.activity = trackingActivity;
  }

  public final void onClick(View view)
  {
    // Asks to confirm the delete of the current aura.
    TrackingActivity.confirmDelete(this.activity);
  }
}
