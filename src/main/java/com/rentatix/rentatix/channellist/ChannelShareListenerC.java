/*
 * A share option that dismisses the dialog, then starts the intent
 * ShareIntents.createTwitterIntent builds from the channel's uuid and the activity. If building
 * the intent throws UnsupportedEncodingException, nothing is started, but the dialog stays closed.
 */
package com.rentatix.rentatix.channellist;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.ShareIntents;

import java.io.UnsupportedEncodingException;

final class ChannelShareListenerC implements View.OnClickListener {
    ChannelShareListenerC(ChannelInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        try {
        	activity.startActivity(ShareIntents.createTwitterIntent(
        		activity.channel.getUuid(),
        		activity
        	));
        } catch (UnsupportedEncodingException e) {}
    }

    final ChannelInfoActivity activity;
    final Dialog dialog;
}
