/*
 * Runnable posted by loadMergedChannels; it joins one creator's auras with other creators' auras
 * into a single list for the listener.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class LoadMergedChannelsTask implements Runnable {

    final ChannelRepository repository;
    final String id;
    final ResponseListener listener;

    LoadMergedChannelsTask(ChannelRepository db, String creator, ResponseListener cb) {
        repository = db;
        id = creator;
        listener = cb;
    }

    public final void run() {
        try {
            // The returned list must accept add, because the separator and the other auras are
            // appended to it in place.
            final List channels = this.repository.channelDb.getAurasByCreator(id);
            // a null entry separates the creator's own auras from the others
            channels.add(null);
            final List others = this.repository.channelDb.getOtherCreatorAuras(this.id);
            // For example, A and B by the creator plus C from other creators yields [A, B, null,
            // C].
            channels.addAll(others);
            ChannelRepository.notifySuccess(this.listener, channels);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
