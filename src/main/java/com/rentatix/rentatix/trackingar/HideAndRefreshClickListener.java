package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.View.OnClickListener;

final class HideAndRefreshClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;

  HideAndRefreshClickListener(TrackingActivity trackingActivity)
  {
    this.activity = trackingActivity;
  }

  public final void onClick(View view)
  {
    // Hides the extra aura view before asking to confirm the delete.
    this.activity.moreAuraView.setVisibility(View.GONE);
    TrackingActivity.confirmDelete(this.activity);
  }
}
