/*
 * Runnable that reads the subscribed, located Auras through the repository's channelDb and reports
 * the list to a ResponseListener.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

/**
 * Loads the located Auras of subscribed channels from the database.
 */
final class AllAurasTask implements Runnable {
    final ResponseListener<List<Aura>> callback;
    final ChannelRepository repository;

    AllAurasTask(ChannelRepository channelRepository, ResponseListener<List<Aura>> responseListener) {
        this.repository = channelRepository;
        this.callback = responseListener;
    }

    /**
     * Any exception from the query is caught and turned into notifyError, so nothing escapes to
     * the thread running this task.
     */
    public final void run() {
        try {
            List<Aura> subscribedAuras = this.repository.channelDb.getSubscribedAuras();
            ChannelRepository.notifySuccess(this.callback, subscribedAuras);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.callback);
        }
    }
}
