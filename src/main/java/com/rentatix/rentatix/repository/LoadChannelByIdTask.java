/*
 * Runnable posted by loadChannelById; it looks up one channel with ChannelManager.loadById and
 * reports it.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.requests.ResponseListener;

final class LoadChannelByIdTask implements Runnable {

    final ChannelRepository repository;
    final String id;
    final ResponseListener listener;

    LoadChannelByIdTask(ChannelRepository db, String id, ResponseListener cb) {
        repository = db;
        this.id = id;
        listener = cb;
    }

    public final void run() {
        try {
            // Whatever loadById returns, null included, is passed on as a success; only an
            // exception turns into an error.
            final Channel channel = this.repository.channelManager.loadById(this.id);
            ChannelRepository.notifySuccess(this.listener, channel);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
