package com.rentatix.rentatix.trackingar;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.rentatix.rentatix.channellist.ChannelsTabBar;

final class OpenChannelsClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;

  OpenChannelsClickListener(TrackingActivity paramTrackingActivity)
  {
    this.activity = paramTrackingActivity;
  }

  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, ChannelsTabBar.class);
    // Opens the channel list with no transition animation.
    localIntent.setFlags(65536);
    this.activity.startActivity(localIntent);
  }
}
