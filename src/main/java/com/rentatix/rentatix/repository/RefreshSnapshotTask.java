/*
 * Runnable posted by refreshSnapshot; it applies a RepositorySnapshot to AuraDao on the worker
 * thread. It first removes the links listed as deleted and as inactive, then inserts or updates
 * the rest and reports what changed.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

import java.util.ArrayList;
import java.util.Arrays;

final class RefreshSnapshotTask implements Runnable {

    final ChannelRepository repository;
    final RepositorySnapshot snapshot;
    final ResponseListener listener;

    RefreshSnapshotTask(ChannelRepository db, RepositorySnapshot snapshot, ResponseListener cb) {
        repository = db;
        this.snapshot = snapshot;
        listener = cb;
    }

    public final void run() {
        try {
            // Both deleted and inactive must be set; a null one throws before the insert step, and
            // the listener then gets a database error.
            this.repository.channelDb.removeLinks(Arrays.asList(snapshot.deleted.links));
            this.repository.channelDb.removeLinks(Arrays.asList(snapshot.inactive.links));
            final ArrayList changed = this.repository.channelDb.insertOrUpdateHappenings(this.snapshot);
            ChannelRepository.notifySuccess(this.listener, changed);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.listener);
        }
    }
}
