/*
 * Keeps the channel shown in AddNameAndChannelActivity's name view in step with channel changes
 * reported to this listener, matching on the uuid stored as the chosen channel in AddAuraState.
 */
package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.interfaces.ChannelListener;

final class ChannelObserver implements ChannelListener {
    final AddNameAndChannelActivity activity;

    ChannelObserver(AddNameAndChannelActivity parent) {
        this.activity = parent;
    }

    public final void onChannelUpdated(Channel channel) {
        if (channel.getUuid().equals(AddAuraState.getInstance().getChannelName())) {
            this.activity.nameView.setChannel(channel);
        }
    }

    /**
     * When the chosen channel is removed, the activity's loadChannel is called to load it again.
     */
    public final void onChannelRemoved(Channel channel) {
        if (channel.getUuid().equals(AddAuraState.getInstance().getChannelName())) {
            this.activity.loadChannel();
        }
    }

    public final void onChannelAdded(Channel channel) {
        // With no channel selected, an added default channel owned by the current user is shown.
        if (AddAuraState.getInstance().getChannelName() == null && channel.isDefaultChannel() && channel.getOwnerUsername().equals(DataManager.get().getSessionManager().getUserName())) {
            this.activity.nameView.setChannel(channel);
        }
    }
}
