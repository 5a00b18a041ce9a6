/*
 * Runnable posted by loadCounts; it reads every link id and every world id from AuraDao and
 * reports both lists together.
 */
package com.rentatix.rentatix.repository;

import android.util.Pair;

import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class LoadCountsTask implements Runnable {

    final ChannelRepository repository;
    final ResponseListener listener;

    LoadCountsTask(ChannelRepository db, ResponseListener cb) {
        repository = db;
        listener = cb;
    }

    public final void run() {
        try {
            List links = this.repository.channelDb.getAllLinkIds();
            List models = this.repository.channelDb.getAllWorldIds();
            // The listener receives a Pair of lists, not numbers: first holds the link ids and
            // second the world ids.
            Pair<List, List> result = new Pair<List, List>(links, models);
            ChannelRepository.notifySuccess(this.listener, result);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
