/*
 * A share option in the channel share dialog. A click closes the dialog, then starts the email
 * intent ShareIntents builds from the channel's uuid, passing the activity as context.
 */
package com.rentatix.rentatix.channellist;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.ShareIntents;

final class ChannelShareListenerB implements View.OnClickListener {
    ChannelShareListenerB(ChannelInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        activity.startActivity(ShareIntents.createEmailIntent(activity.channel.getUuid(), activity));
    }

    final ChannelInfoActivity activity;
    final Dialog dialog;
}
