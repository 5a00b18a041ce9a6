/*
 * Runnable posted by loadByQuery; it applies a ChannelListing through ChannelManager.applyUpdate
 * on the worker thread. It passes the returned list to the listener, and an exception becomes a
 * database error instead.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class LoadByQueryTask implements Runnable {

    final ChannelRepository repository;
    final ChannelListing listing;
    final ResponseListener listener;

    LoadByQueryTask(ChannelRepository db, ChannelListing update, ResponseListener cb) {
        repository = db;
        listing = update;
        listener = cb;
    }

    public final void run() {
        try {
            final List matches = this.repository.channelManager.applyUpdate(listing);
            ChannelRepository.notifySuccess(this.listener, matches);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
