/*
 * Receives a downloaded channel for AddNameAndChannelActivity and shows it in the activity's name
 * view.
 */
package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

final class ChannelDownloadCallback implements ActionCallback {
    final AddNameAndChannelActivity activity;

    ChannelDownloadCallback(AddNameAndChannelActivity parent) {
        this.activity = parent;
    }

    public final void onFinished(DataManagerAction action, Object result) {
        Channel channel = (Channel) result;
        // A null result is treated as a failure and shows the same error dialog as onFailed.
        if (channel != null) {
            this.activity.nameView.setChannel(channel);
        } else {
            this.activity.showDialog(R.string.rentatix_errorDownloadingChannels);
        }
    }

    public final void onFailed(DataManagerAction action, ActionErrorInfo info) {
        this.activity.showDialog(R.string.rentatix_errorDownloadingChannels);
    }
}
