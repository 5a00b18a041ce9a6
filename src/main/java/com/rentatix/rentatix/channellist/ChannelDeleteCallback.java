package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

/**
 * Handles the result of deleting the channel.
 */
final class ChannelDeleteCallback implements ActionCallback {
    ChannelDeleteCallback(ChannelInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * On failure, removes the in progress dialog being shown and shows the delete
     * error dialog.
     */
    public final void onFailed(DataManagerAction action, ActionErrorInfo errorInfo) {
        // The wait dialog is dismissed only while it shows, since dismissing dialog -1 when it is
        // not shown would throw.
        if(activity.waitDialog!=null && activity.waitDialog.isShowing()) {
            activity.dismissDialog(-1);
        }
        // On failure the activity stays open, and the error's string id doubles as the dialog id.
        activity.showDialog(R.string.rentatix_channelDeleteError);
    }

    /**
     * On success, removes the in progress dialog being shown and terminates the activity.
     */
    public final void onFinished(DataManagerAction action, Object removedChannelResult) {
        if(activity.waitDialog!=null && activity.waitDialog.isShowing()) {
            activity.dismissDialog(-1);
        }
        // On success the info screen closes, because the channel no longer exists.
        activity.finish();
    }

    final ChannelInfoActivity activity;
}
