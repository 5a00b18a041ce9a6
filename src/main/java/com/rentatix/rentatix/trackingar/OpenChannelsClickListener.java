/*
 * Opens the ChannelsTabBar screen from the tracking screen. FLAG_ACTIVITY_NO_ANIMATION removes the
 * transition, and setFlags replaces any other flags on the new intent.
 */
package com.rentatix.rentatix.trackingar;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.rentatix.rentatix.channellist.ChannelsTabBar;

final class OpenChannelsClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;

  OpenChannelsClickListener(TrackingActivity trackingActivity)
  {
    this.activity = trackingActivity;
  }

  public final void onClick(View view)
  {
    Intent intent = new Intent(this.activity, ChannelsTabBar.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    this.activity.startActivity(intent);
  }
}
