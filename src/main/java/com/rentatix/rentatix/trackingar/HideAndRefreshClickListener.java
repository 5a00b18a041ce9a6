package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class HideAndRefreshClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;

  HideAndRefreshClickListener(TrackingActivity paramTrackingActivity)
  {
    this.activity = paramTrackingActivity;
  }

  public final void onClick(View paramView)
  {
    // Hides the extra aura view before asking to confirm the delete.
    this.activity.moreAuraView.setVisibility(8);
    TrackingActivity.confirmDelete(this.activity);
  }
}
