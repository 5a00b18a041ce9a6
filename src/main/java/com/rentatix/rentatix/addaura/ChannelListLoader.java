/*
 * Shows a wait dialog and starts the action that loads the channel list for
 * ExistingChannelActivity, leaving ChannelListCallback to fill the list and close the dialog. The
 * constructor also creates the activity's list adapter, which the callback later sets on the list.
 */
package com.rentatix.rentatix.addaura;

import android.app.ProgressDialog;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;

import java.util.List;

public final class ChannelListLoader {
    final ProgressDialog dialog;
    final ExistingChannelActivity activity;
    /**
     * Lets ChannelListCallback tell this load's results from others; it is replaced on every
     * loadChannels call.
     */
    DataManagerAction<List<Channel>> loadCallback = null;

    public ChannelListLoader(ExistingChannelActivity activity) {
        this.activity = activity;
        this.dialog = new ProgressDialog(activity);
        this.dialog.setMessage(activity.getResources().getString(R.string.rentatix_wait_message));
        this.activity.listAdapter = new ExistingChannelAdapter(activity);
    }

    public final void loadChannels() {
        this.dialog.show();
        ChannelListCallback callback = new ChannelListCallback(this);
        try {
            this.loadCallback = ExistingChannelActivity.createChannelListAction(callback);
            DataManager.get().execute(this.loadCallback);
        } catch (InterruptedException e) {
            Object[] logArgs = new Object[1];
            logArgs[0] = e.getMessage();
        }
    }
}
