/*
 * Runnable that takes the channel manager's pending-unsubscribe ids and delivers them to the
 * listener through notifySuccess. getPendingUnsubscribedIds returns a new HashSet, so the listener
 * gets a copy rather than the live key set; exceptions go to notifyError.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

import java.util.Set;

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
            final Set<String> value = outer.channelManager.getPendingUnsubscribedIds();
            ChannelRepository.notifySuccess(callback, value);
        } catch (Exception e) {
            ChannelRepository.notifyError(callback);
        }
    }
}
