/*
 * Builds a RemoveChannelTask from the channel's uuid and revision, stores it in
 * activity.deleteTask and runs it through DataManager. activity.deleteCallback receives the
 * outcome.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.actions.RemoveChannelTask;
import com.rentatix.rentatix.application.DataManager;

/**
 * Shows the progress dialog and starts removing the channel.
 */
final class ChannelSubscribeRunnable implements Runnable {

    ChannelSubscribeRunnable(ChannelInfoActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Dialog -1 is the wait dialog that ChannelDeleteCallback dismisses on either outcome.
        activity.showDialog(-1);
        activity.deleteTask =
            new RemoveChannelTask(
                    activity.channel.getUuid(),
                    activity.channel.getRevision(),
                    activity.deleteCallback
                );
        DataManager.get().execute(activity.deleteTask);

    }

    final ChannelInfoActivity activity;
}
