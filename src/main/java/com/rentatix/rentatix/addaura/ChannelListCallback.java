/*
 * Fills ExistingChannelActivity's channel list from the result of the load action started by
 * ChannelListLoader and closes the loader's wait dialog.
 */
package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

import java.util.List;

final class ChannelListCallback implements ActionCallback {
    final ChannelListLoader loader;

    ChannelListCallback(ChannelListLoader loader) {
        this.loader = loader;
    }

    public final void onFailed(DataManagerAction action, ActionErrorInfo info) {
        // Results of any action other than the loader's current one are ignored, so an earlier
        // load cannot close the dialog or replace the list.
        if (action == this.loader.loadCallback && this.loader.dialog.isShowing()) {
            this.loader.dialog.dismiss();
        }
    }

    public final void onFinished(DataManagerAction action, Object result) {
        List<Channel> data = (List) result;
        if (action == this.loader.loadCallback) {
            // Clearing before adding replaces the list instead of appending to it; setting the
            // adapter and then notifying redraws the rows.
            this.loader.activity.channels.clear();
            this.loader.activity.channels.addAll(data);
            this.loader.activity.setListAdapter(this.loader.activity.listAdapter);
            this.loader.activity.listAdapter.notifyDataSetChanged();
            if (this.loader.dialog.isShowing()) {
                this.loader.dialog.dismiss();
            }
        }
    }
}
