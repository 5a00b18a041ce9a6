/*
 * Reads either the error events or the usage events from the repository's usage manager and hands
 * them to the listener through ChannelRepository's static notify helpers.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

/**
 * Loads the stored usage events, or the error events, for upload.
 */
final class UsageLoadTask implements Runnable {
    final ChannelRepository repository;
    /**
     * true reads the error events, false the usage events.
     */
    final boolean errors;
    final ResponseListener listener;

    UsageLoadTask(ChannelRepository repository, boolean errors, ResponseListener listener) {
        this.repository = repository;
        this.errors = errors;
        this.listener = listener;
    }

    public final void run() {
        try {
            ChannelRepository.notifySuccess(this.listener,
                    this.errors ? this.repository.usageManager.getErrors() : this.repository.usageManager.getUsages());
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
