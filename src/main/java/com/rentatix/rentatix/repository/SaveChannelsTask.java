/*
 * Runnable posted by saveChannels; it inserts channels and then updates their states through
 * ChannelManager. On success it echoes the same list to the listener.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class SaveChannelsTask implements Runnable {

    final ChannelRepository repository;
    final List channels;
    final ResponseListener listener;

    SaveChannelsTask(ChannelRepository db, List channels, ResponseListener cb) {
        repository = db;
        this.channels = channels;
        listener = cb;
    }

    public final void run() {
        try {
            this.repository.channelManager.insertChannels(this.channels);
            // States are updated only after the insert returns. If either call throws, the
            // listener gets an error even when the insert already went through.
            this.repository.channelManager.updateChannelStates(this.channels);
            ChannelRepository.notifySuccess(this.listener, this.channels);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
