/*
 * Runnable that looks up one Aura through the repository's channelDb and reports it to a
 * ResponseListener, turning exceptions into notifyError.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.requests.ResponseListener;

/**
 * Loads an Aura by ID and passes it to the callback.
 */
final class AuraLookupTask implements Runnable {
    final String auraId;
    final ResponseListener<Aura> callback;
    final ChannelRepository repository;

    AuraLookupTask(ChannelRepository channelRepository, String id, ResponseListener<Aura> responseListener) {
        this.repository = channelRepository;
        this.auraId = id;
        this.callback = responseListener;
    }

    public final void run() {
        Aura aura;
        try {
            // loadById matches this id against auraLinks.linkId, so a row is found only for a link
            // id.
            aura = this.repository.channelDb.loadById(this.auraId);
            if (aura != null) {
                ChannelRepository.notifySuccess(this.callback, aura);
            } else if (this.callback != null) {
                this.callback.onError(R.string.rentatix_databaseError);
            }
        } catch (Exception e) {
            ChannelRepository.notifyError(this.callback);
        }
    }
}
