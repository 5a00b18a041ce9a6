/*
 * Runnable posted by fetchAura; it reads one aura's link ids from AuraDao.getLinkIdsForAura and
 * passes them to the listener. If the read throws, it reports a database error instead.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

final class LoadChannelListTask implements Runnable {

    final String id;
    final ResponseListener listener;
    final ChannelRepository repository;

    LoadChannelListTask(ChannelRepository db, String id, ResponseListener cb) {
        this.repository = db;
        this.id = id;
        this.listener = cb;
    }

    public final void run() {
        try {
            ChannelRepository.notifySuccess(this.listener, this.repository.channelDb.getLinkIdsForAura(this.id));
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
