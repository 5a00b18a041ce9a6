/*
 * Keeps a map of pending aura download requests and reports when each one resolves. The first
 * track call since the tracker was last idle starts a timer task that polls every 30 seconds and
 * registers this object as an aura listener with the repository. An added aura whose id matches a
 * request is reported as download started, while the poll's result, handled by removalCallback,
 * reports matching non-shared requests as finished. Once the map is empty, stopTimerIfIdle cancels
 * the task and unregisters, so the next track call starts both again.
 */
package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.interfaces.AuraListener;
import com.rentatix.rentatix.interfaces.DownloadObserverCallback;
import com.rentatix.rentatix.interfaces.DownloadObserverCallback.ObservableAuraType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class AuraDownloadTracker implements AuraListener {
    DownloadObserverCallback callback;
    /**
     * Keyed by channel id for shared requests and by world id for all others; tracking an id again
     * replaces the earlier request.
     */
    final Map<String, AuraDownloadRequest> trackers = new HashMap();
    private final Timer timer = new Timer();
    private TimerTask timerTask;

    public final void track(String id, AuraDownloadRequest request) {
        this.trackers.put(id, request);
        // Only the first request after idle schedules the task, with its first run at once and
        // then every 30000 ms, and registers the listener, so neither is doubled.
        if (this.timerTask == null) {
            this.timerTask = new TrackerTimerTask(this, (byte) 0);
            this.timer.scheduleAtFixedRate(this.timerTask, 0L, 30000L);
            DataManager.get().getRepository().addAuraListener(this);
        }
    }

    final void stopTimerIfIdle() {
        if (this.trackers.isEmpty() && this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
            DataManager.get().getRepository().removeAuraListener(this);
        }
    }

    /**
     * Unlike stopTimerIfIdle, this cancels the whole Timer and drops every request without
     * reporting any of them to the callback.
     */
    public final void stopAll() {
        this.timer.cancel();
        this.trackers.clear();
        DataManager.get().getRepository().removeAuraListener(this);
    }

    public final void onAuraAdded(Aura aura) {
        String worldId = aura.getWorldId();
        String channelId = aura.getChannelId();
        Iterator iterator = this.trackers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AuraDownloadRequest> entry = (Map.Entry) iterator.next();
            // Shared auras are tracked by channel id, the others by world id
            String trackedId = entry.getValue().getAuraType() == ObservableAuraType.TYPE_SHARED ? channelId : worldId;
            if (!entry.getKey().equals(trackedId)) {
                continue;
            }
            iterator.remove();
            if (this.callback != null) {
                this.callback.onDownloadStarted(entry.getValue());
            }
            // Only the first matching request is removed and reported for each added aura.
            break;
        }
        stopTimerIfIdle();
    }

    public final void onAuraRemoved(Aura aura) {
    }

    public final void setCallback(DownloadObserverCallback callback) {
        this.callback = callback;
    }

    final ActionCallback<List<String>> removalCallback = new TrackerRemovalCallback(this);
}
