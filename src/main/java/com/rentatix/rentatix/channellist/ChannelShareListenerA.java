/*
 * A share option in the channel share dialog. A click closes the dialog, then starts the SMS
 * intent ShareIntents builds from the channel's uuid, passing the activity as context.
 */
package com.rentatix.rentatix.channellist;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.ShareIntents;

final class ChannelShareListenerA implements View.OnClickListener {
    ChannelShareListenerA(ChannelInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        activity.startActivity(ShareIntents.createSmsIntent(activity.channel.getUuid(), activity));
    }

    final ChannelInfoActivity activity;
    final Dialog dialog;
}
