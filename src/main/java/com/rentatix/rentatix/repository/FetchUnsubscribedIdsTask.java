package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

/**
 * Sends the pending-unsubscribed ids from the store to the callback; any exception reports failure
 * instead.
 */
final class FetchUnsubscribedIdsTask implements Runnable {
    final ResponseListener callback;
    final ChannelRepository outer;

    FetchUnsubscribedIdsTask(
            final ChannelRepository outer,
            final ResponseListener callback) {
        this.outer = outer;
        this.callback = callback;
    }

    public void run() {
        try {
            final List<?> value = outer.store.getPendingUnsubscribedIds();
            ChannelRepository.notifyResult(callback, value);
        } catch (Exception value) {
            ChannelRepository.notifyFailure(callback);
        }
    }
}
