/*
 * Runnable that fetches the unlocated, non-hidden Auras of one creator through the repository's
 * channelDb and passes the list to notifySuccess, or calls notifyError if the query throws.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

/**
 * Runs a search for Auras by a creator.
 */
final class CreatorSearchTask implements Runnable {
    final ResponseListener<List<Aura>> callback;
    final String creatorName;
    final ChannelRepository repository;

    CreatorSearchTask(ChannelRepository channelRepository, String creator, ResponseListener<List<Aura>> responseListener) {
        this.repository = channelRepository;
        this.creatorName = creator;
        this.callback = responseListener;
    }

    public final void run() {
        try {
            // A null creatorName is searched as the text "null" by getAurasByCreator.
            List<Aura> aurasByCreator = this.repository.channelDb.getAurasByCreator(this.creatorName);
            ChannelRepository.notifySuccess(this.callback, aurasByCreator);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.callback);
        }
    }
}
