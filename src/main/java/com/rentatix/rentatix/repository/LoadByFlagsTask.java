/*
 * Runnable posted by ChannelRepository.loadByFlags; it gets the channels matching the flags from
 * ChannelManager.getChannelsByFlag. It hands that list to the listener, or reports a database
 * error if the lookup throws.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class LoadByFlagsTask implements Runnable {

    final ChannelRepository repository;
    final ChannelManager.ChannelFlags flags;
    final ResponseListener listener;

    LoadByFlagsTask(ChannelRepository db, ChannelManager.ChannelFlags flags, ResponseListener cb) {
        this.repository = db;
        this.flags = flags;
        this.listener = cb;
    }

    public final void run() {
        try {
            final List matches = this.repository.channelManager.getChannelsByFlag(this.flags);
            ChannelRepository.notifySuccess(this.listener, matches);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
