/*
 * Implements ResultCallback: onResult casts the listener object to ChannelListener and calls
 * onChannelRemoved with the channel stored at construction. A listener that is not a
 * ChannelListener makes the cast throw ClassCastException.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.interfaces.ChannelListener;
import com.rentatix.rentatix.interfaces.ResultCallback;

//========================== CHANNEL LISTENER CALLBACKS ====================

final class ChannelRemovedCallback implements ResultCallback {

    final Channel channel;
    final ChannelManager manager;

    ChannelRemovedCallback(ChannelManager mgr, Channel channel) {
        manager = mgr;
        this.channel = channel;
    }

    public final void onResult(final Object listener) {
        ((ChannelListener) listener).onChannelRemoved(channel);
    }
}
