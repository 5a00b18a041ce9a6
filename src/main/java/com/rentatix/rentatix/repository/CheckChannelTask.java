/*
 * Runnable posted by ChannelRepository.checkChannel; it calls ChannelManager.deleteById for one id
 * on the worker thread.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

final class CheckChannelTask implements Runnable {

    final ChannelRepository repository;
    final String id;
    final ResponseListener listener;

    CheckChannelTask(ChannelRepository db, String id) {
        this.repository = db;
        this.id = id;
        // No listener is accepted, so the boolean result and any caught exception reach nobody;
        // the notify helpers skip a null listener.
        this.listener = null;
    }

    public final void run() {
        try {
            final boolean deleted = this.repository.channelManager.deleteById(this.id);
            ChannelRepository.notifySuccess(this.listener, deleted);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
