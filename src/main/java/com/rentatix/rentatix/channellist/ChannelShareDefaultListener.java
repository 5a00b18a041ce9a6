/*
 * A share option in the channel share dialog. A click first dismisses the dialog, then starts the
 * intent that ShareIntents.createFacebookIntent builds from the channel's uuid.
 */
package com.rentatix.rentatix.channellist;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.ShareIntents;

final class ChannelShareDefaultListener implements View.OnClickListener {
    ChannelShareDefaultListener(ChannelInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        activity.startActivity(ShareIntents.createFacebookIntent(
            activity.channel.getUuid()
        ));
    }

    final ChannelInfoActivity activity;
    final Dialog dialog;

}
