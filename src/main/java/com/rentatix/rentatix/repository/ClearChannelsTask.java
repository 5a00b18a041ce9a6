/*
 * Runnable posted by ChannelRepository.clearChannels; it removes the given links through
 * AuraDao.removeLinks on the worker thread and reports the outcome.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

final class ClearChannelsTask implements Runnable {

    final ChannelRepository repository;
    final Iterable ids;
    final ResponseListener listener;

    ClearChannelsTask(ChannelRepository db, Iterable ids, ResponseListener cb) {
        repository = db;
        this.ids = ids;
        listener = cb;
    }

    public final void run() {
        try {
            // A null listener gets nothing; success carries the ids removed.
            this.repository.channelDb.removeLinks(ids);
            ChannelRepository.notifySuccess(this.listener, ids);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
