/*
 * Opens HappeningMap with request code 30, passing the channel name, an isFromChannelInfo flag set
 * to true and the aura list under "auras" as parcelables. The list is the one given at
 * construction, so if activity.auras is later reassigned, this listener still sends the old list.
 */
package com.rentatix.rentatix.channellist;

import android.content.Intent;
import android.view.View;

import com.rentatix.rentatix.happeningmap.HappeningMap;

import java.util.ArrayList;

/**
 * Listener for the button that shows the auras of a channel on a map.
 */
final class ViewOnMapListener implements View.OnClickListener {
    ViewOnMapListener(ChannelInfoActivity activity, ArrayList auras) {
        this.activity = activity;
        this.auras = auras;
    }

    public final void onClick(View v) {
        Intent intent = new Intent(activity, HappeningMap.class);
        intent.putExtra("isFromChannelInfo", true);
        intent.putExtra("channelName", activity.channel.getName());
        intent.putParcelableArrayListExtra("auras", auras);
        activity.startActivityForResult(intent, 30);
    }

    final ChannelInfoActivity activity;
    final ArrayList auras;
}
