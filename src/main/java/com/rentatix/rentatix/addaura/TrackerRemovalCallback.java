/*
 * Handles the id list returned by the tracker's periodic poll. Each non-shared request whose key
 * is in the list is removed and reported to the callback as finished; shared requests, keyed by
 * channel id, are never matched here. Afterwards the tracker stops its timer if no requests
 * remain.
 */
package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.interfaces.DownloadObserverCallback.ObservableAuraType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class TrackerRemovalCallback implements ActionCallback<List<String>> {
    final AuraDownloadTracker tracker;

    TrackerRemovalCallback(AuraDownloadTracker parent) {
        this.tracker = parent;
    }

    public final void onFinished(DataManagerAction<?> action, Object result) {
        for (String anywhereId : (List<String>) result) {
            Iterator iterator = this.tracker.trackers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AuraDownloadRequest> entry = (Map.Entry) iterator.next();
                // All entries are checked for each id, so every request under that key is handled,
                // not just the first.
                if (entry.getValue().getAuraType() != ObservableAuraType.TYPE_SHARED && entry.getKey().equals(anywhereId)) {
                    iterator.remove();
                    if (this.tracker.callback != null) {
                        this.tracker.callback.onDownloadFinished(entry.getValue());
                    }
                }
            }
        }
        this.tracker.stopTimerIfIdle();
    }

    /**
     * On failure nothing changes, and the tracker's next timer run polls again.
     */
    public final void onFailed(DataManagerAction action, ActionErrorInfo info) {
    }
}
