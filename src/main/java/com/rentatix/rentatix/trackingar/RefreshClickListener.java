package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class RefreshClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;

  RefreshClickListener(TrackingActivity paramTrackingActivity)
  {
    this.activity = paramTrackingActivity;
  }

  public final void onClick(View paramView)
  {
    // Triggers TrackingActivity.refresh.
    TrackingActivity.confirmDelete(this.activity);
  }
}
