/*
 * Runnable that takes the channel manager's pending-subscribe ids and delivers them to the
 * listener through notifySuccess. getPendingSubscribedIds returns a new HashSet, so the listener
 * gets a copy rather than the live key set; exceptions go to notifyError.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

import java.util.Set;

final class FetchSubscribedIdsTask implements Runnable {
    final ResponseListener callback;
    final ChannelRepository outer;

    FetchSubscribedIdsTask(
            final ChannelRepository outer,
            final ResponseListener callback) {
        this.outer = outer;
        this.callback = callback;
    }

    public void run() {
        try {
            final Set<String> value = outer.channelManager.getPendingSubscribedIds();
            ChannelRepository.notifySuccess(callback, value);
        } catch (Exception e) {
            ChannelRepository.notifyError(callback);
        }
    }
}
