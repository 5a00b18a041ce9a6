/*
 * Runnable posted by ChannelRepository.clearFlags; it removes the given flags from the ids through
 * ChannelManager.removeChannelRankings on the worker thread.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

final class UpdateChannelsFlagsTask implements Runnable {

    final ChannelRepository repository;
    final Iterable ids;
    final ChannelManager.ChannelFlags flags;
    final ResponseListener listener;

    UpdateChannelsFlagsTask(ChannelRepository db, Iterable ids, ChannelManager.ChannelFlags flags) {
        this.repository = db;
        this.ids = ids;
        this.flags = flags;
        // Always null, so the boolean result and any exception go nowhere.
        this.listener = null;
    }

    public final void run() {
        try {
            final boolean removed = this.repository.channelManager.removeChannelRankings(ids, flags);
            ChannelRepository.notifySuccess(this.listener, removed);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
