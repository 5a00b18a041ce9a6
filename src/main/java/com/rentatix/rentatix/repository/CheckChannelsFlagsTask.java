/*
 * Runnable posted by ChannelRepository.setFlags; it passes the ids and flags to
 * ChannelManager.setChannelRankings on the worker thread.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

final class CheckChannelsFlagsTask implements Runnable {

    final ChannelRepository repository;
    final Iterable ids;
    final ChannelManager.ChannelFlags flags;
    final ResponseListener listener;

    CheckChannelsFlagsTask(ChannelRepository db, Iterable ids, ChannelManager.ChannelFlags flags) {
        this.repository = db;
        this.ids = ids;
        this.flags = flags;
        // Always null, so the null-tolerant notify helpers drop both the boolean result and any
        // exception.
        this.listener = null;
    }

    public final void run() {
        try {
            final boolean success = this.repository.channelManager.setChannelRankings(ids, flags);
            ChannelRepository.notifySuccess(this.listener, success);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
