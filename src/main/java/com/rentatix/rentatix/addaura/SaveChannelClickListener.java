/*
 * Validates and saves a new channel from AddChannelActivity's form. The save button is disabled
 * first; a missing title throws RentatixNumberedException, whose message is shown after the button
 * is enabled again. Otherwise progress dialog 0 is shown and an AddChannelAction is run, kept as
 * pendingTask so CancelChannelListener can cancel it and CreateChannelCallback can finish it.
 */
package com.rentatix.rentatix.addaura;

import android.view.View;
import android.view.View.OnClickListener;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.AddChannelAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;

final class SaveChannelClickListener implements OnClickListener {
    final AddChannelActivity activity;

    SaveChannelClickListener(AddChannelActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.saveButton.setEnabled(false);
        this.activity.channelManager.setName(this.activity.channelView.getTitle());
        // The channel id stored here is the value returned by the view's updateDoneButton.
        this.activity.channelManager.setChannelId(this.activity.channelView.updateDoneButton());
        try {
            ChannelSelection channelSelection = this.activity.channelManager;
            // The combined check runs first, so a form lacking both title and image gets its own
            // message rather than the title-only one.
            if (channelSelection.getName() == null && channelSelection.getChannel() == null) {
                throw new RentatixNumberedException(R.string.rentatix_channelNoTitleOrImageError);
            }
            if (channelSelection.getName() == null) {
                throw new RentatixNumberedException(R.string.rentatix_channelNoTitleError);
            }
            CreateChannelCallback callback = new CreateChannelCallback(this);
            this.activity.showDialog(0);
            this.activity.pendingTask = new AddChannelAction(channelSelection.getChannel(), channelSelection.getName(), channelSelection.getChannelId(), callback);
            DataManager.get().execute(this.activity.pendingTask);
        } catch (RentatixNumberedException e) {
            this.activity.saveButton.setEnabled(true);
            this.activity.showDialog(e.getMsgId());
        }
    }
}
