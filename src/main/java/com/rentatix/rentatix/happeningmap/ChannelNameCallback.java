/*
 * Shows a channel's name in a text view once a data-manager action returns the channel. If the
 * action fails or returns null, the view shows "Unknown" instead.
 */
package com.rentatix.rentatix.happeningmap;

import android.widget.TextView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

final class ChannelNameCallback implements ActionCallback {

    final HappeningOverlay overlay;
    final TextView channelNameView;
    
    ChannelNameCallback(final HappeningOverlay overlay, final TextView channelNameView) {
        this.overlay = overlay;
        this.channelNameView = channelNameView;
    }
    
    public final void onFailed(final DataManagerAction action, final ActionErrorInfo errorInfo) {
        channelNameView.setText("Unknown");
    }
    
    /**
     * A null result is handled like a failure, so the view never keeps stale text after the action
     * completes.
     */
    public final void onFinished(final DataManagerAction action, final Object result) {
        final Channel channel = (Channel) result;
        if (channel != null) {
            channelNameView.setText(channel.getName());
        } else {
            channelNameView.setText("Unknown");
        }
    }
}
