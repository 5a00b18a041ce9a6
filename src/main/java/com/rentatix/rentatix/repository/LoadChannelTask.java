/*
 * Runnable posted by loadChannel; it fetches a channel through ChannelManager.getById on the
 * worker thread and reports it.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.requests.ResponseListener;

final class LoadChannelTask implements Runnable {

    final ChannelRepository repository;
    final String id;
    final ResponseListener listener;

    LoadChannelTask(ChannelRepository db, String id, ResponseListener cb) {
        repository = db;
        this.id = id;
        listener = cb;
    }

    public final void run() {
        try {
            // If getById returns something other than a Channel, the cast throws
            // ClassCastException and the catch turns it into a database error.
            final Channel channel = (Channel) this.repository.channelManager.getById(this.id);
            ChannelRepository.notifySuccess(this.listener, channel);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
