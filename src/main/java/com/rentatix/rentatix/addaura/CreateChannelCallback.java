/*
 * Completes the channel save started by SaveChannelClickListener, either returning the new channel
 * to the caller or showing the error.
 */
package com.rentatix.rentatix.addaura;

import android.app.Activity;
import android.content.Intent;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

final class CreateChannelCallback implements ActionCallback {
    final SaveChannelClickListener parent;

    CreateChannelCallback(SaveChannelClickListener parent) {
        this.parent = parent;
    }

    public final void onFinished(DataManagerAction action, Object result) {
        Channel channel = (Channel) result;
        // On success the new channel's uuid goes back as the CHANNEL_ID extra with RESULT_OK,
        // after the pending task is cleared and progress dialog 0 closed.
        Intent data = new Intent();
        data.putExtra("CHANNEL_ID", channel.getUuid());
        this.parent.activity.pendingTask = null;
        this.parent.activity.dismissDialog(0);
        this.parent.activity.setResult(Activity.RESULT_OK, data);
        this.parent.activity.finish();
    }

    public final void onFailed(DataManagerAction action, ActionErrorInfo info) {
        // On failure the activity stays open: the dialog closes, the save button is enabled again
        // and the error text from info's resource id is shown.
        this.parent.activity.dismissDialog(0);
        this.parent.activity.pendingTask = null;
        this.parent.activity.saveButton.setEnabled(true);
        this.parent.activity.showDialog(info.getResourceId());
    }
}
