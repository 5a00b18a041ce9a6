/*
 * Runnable that passes its list of events to the repository's usageManager.deleteEvents and
 * discards any exception from that call, so a failed deletion goes unreported.
 */
package com.rentatix.rentatix.repository;

import java.util.List;

/**
 * Hands a list to the repository's callback, ignoring any failure.
 */
final class ListCallbackTask implements Runnable {
    final List entries;
    final ChannelRepository repository;

    ListCallbackTask(ChannelRepository channelRepository, List events) {
        this.repository = channelRepository;
        this.entries = events;
    }

    public final void run() {
        try {
            this.repository.usageManager.deleteEvents(this.entries);
        } catch (Exception ignore) {
        }
    }
}
