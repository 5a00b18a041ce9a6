/*
 * Implements ResultCallback: onResult casts the given listener object to ChannelListener and calls
 * onChannelAdded with the channel captured at construction. A listener of another type throws
 * ClassCastException.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.interfaces.ChannelListener;
import com.rentatix.rentatix.interfaces.ResultCallback;

final class ChannelAddedCallback implements ResultCallback {

    final Channel channel;
    final ChannelManager manager;

    ChannelAddedCallback(ChannelManager mgr, Channel channel) {
        manager = mgr;
        this.channel = channel;
    }

    public final void onResult(final Object listener) {
        ((ChannelListener) listener).onChannelAdded(channel);
    }
}
