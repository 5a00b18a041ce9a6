/*
 * Runnable posted by markChannelUsed; it calls ChannelManager.refreshChannel for one id on the
 * worker thread.
 */
package com.rentatix.rentatix.repository;

final class DeleteChannelTask implements Runnable {

    final ChannelRepository repository;
    final String id;

    DeleteChannelTask(ChannelRepository db, String channelId) {
        repository = db;
        id = channelId;
    }

    public final void run() {
        try {
            // Failures are swallowed, since there is no listener to tell.
            this.repository.channelManager.refreshChannel(this.id);
        } catch (Exception e) {
        }
    }
}
