/*
 * Single entry point for channel, aura and usage storage, built over one AuraDatabaseHelper that a
 * ChannelManager, an AuraDao and a UsageManager share. Most operations wrap their arguments in a
 * Runnable task and post it to a handler owned by a background WorkerThread. Those tasks therefore
 * run one at a time, off the caller's thread, and report back through a ResponseListener via
 * notifySuccess or notifyError. Listener registration, hiding, adding and removing channels, and
 * the pending-subscription queries instead call the managers directly on the caller's thread. The
 * constructor blocks until the worker's handler exists, and close() stops that worker before
 * closing the database.
 */
package com.rentatix.rentatix.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ChannelPrivacy;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.augmentationevents.AugmentationLogEvent;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;
import com.rentatix.rentatix.interfaces.AuraListener;
import com.rentatix.rentatix.interfaces.ChannelListener;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class ChannelRepository {

    static final TagLogger LOG = new TagLogger("DBManager");

    /**
     * Owns the database connection; close() closes it after stopping the worker looper.
     */
    private final AuraDatabaseHelper dbHelper;
    final AuraDao channelDb;
    final ChannelManager channelManager;
    final UsageManager usageManager;
    /**
     * Written by WorkerThread once its Looper is prepared; volatile so the constructor's wait loop
     * sees the write made on the other thread.
     */
    volatile Handler handler;

    public final void addChannelListener(final ChannelListener listener) {
        this.channelManager.addListener(listener);
    }

    public final void addAuraListener(final AuraListener listener) {
        this.channelDb.addListener(listener);
    }

    public final void removeChannelListener(final ChannelListener listener) {
        this.channelManager.removeListener(listener);
    }

    public final void removeAuraListener(final AuraListener listener) {
        this.channelDb.removeListener(listener);
    }

    public final void hideAura(final String aura) {
        this.channelDb.hide(aura);
    }

    /**
     * Runs synchronously on the caller's thread, unlike saveChannels, which also updates states
     * but on the worker.
     */
    public final void updateChannelStates(final Collection<Channel> channels) throws IllegalArgumentException {
        this.channelManager.updateChannelStates(channels);
    }

    /**
     * The handler parameter shadows the field. It goes to ChannelManager and AuraDao, while every
     * posted task below uses the worker's own handler field.
     */
    public ChannelRepository(final Context context, final SharedPreferences prefs, final Handler handler) throws RentatixNumberedException {
        this.dbHelper = new AuraDatabaseHelper(context, prefs);
        this.channelManager = new ChannelManager(this.dbHelper, handler);
        this.channelDb = new AuraDao(this.dbHelper, handler);
        this.usageManager = new UsageManager(this.dbHelper);
        // The thread must start before the loop below, which only ends once WorkerThread.run
        // assigns this.handler.
        new WorkerThread(this, "DatabaseBackgroundThread").start();
        // wait until the background thread has created its handler
        while (null == this.handler) {
            // Polls every 20 ms and swallows interrupts, so the constructor cannot return before
            // the handler exists.
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
            }
        }
    }

    public final void refreshSnapshot(final RepositorySnapshot snapshot, final ResponseListener listener) {
        // After close() has quit the looper, Handler.post returns false and the task never runs,
        // so its listener is never called.
        this.handler.post(new RefreshSnapshotTask(this, snapshot, listener));
    }

    public final void renameCreator(final String oldName, final String newName) {
        this.handler.post(new ChannelStringPairTask(this, oldName, newName));
    }

    public final void getNearbyAuras(final LatLong latLong, final double radius, final ResponseListener listener) {
        this.handler.post(new NearbySearchTask(this, latLong, radius, listener));
    }

    public final void getAllAuras(final ResponseListener listener) {
        this.handler.post(new AllAurasTask(this, listener));
    }

    public final void searchCreator(final String name, final ResponseListener listener) {
        this.handler.post(new CreatorSearchTask(this, name, listener));
    }

    public final void lookupAura(final String aura, final ResponseListener listener) {
        this.handler.post(new AuraLookupTask(this, aura, listener));
    }

    public final void fetchAura(final String aura, final ResponseListener listener) {
        this.handler.post(new LoadChannelListTask(this, aura, listener));
    }

    public final void loadErrors(final ResponseListener listener) {
        this.handler.post(new LoadErrorsTask(this, listener));
    }

    public final void loadMergedChannels(final String creator, final ResponseListener listener) {
        this.handler.post(new LoadMergedChannelsTask(this, creator, listener));
    }

    public final void loadCounts(final ResponseListener listener) {
        this.handler.post(new LoadCountsTask(this, listener));
    }

    public final void clearChannels(final Iterable<String> ids, final ResponseListener listener) {
        this.handler.post(new ClearChannelsTask(this, ids, listener));
    }

    public final void loadByQuery(final ChannelListing listing, final ResponseListener listener) {
        this.handler.post(new LoadByQueryTask(this, listing, listener));
    }

    public final void saveChannels(final List<Channel> channels, final ResponseListener listener) {
        this.handler.post(new SaveChannelsTask(this, channels, listener));
    }

    public final void loadChannel(final String name, final ResponseListener listener) {
        this.handler.post(new LoadChannelTask(this, name, listener));
    }

    public final void loadChannelById(final String id, final ResponseListener listener) {
        this.handler.post(new LoadChannelByIdTask(this, id, listener));
    }

    public final void loadByFlags(final ChannelManager.ChannelFlags flags, final ResponseListener listener) {
        this.handler.post(new LoadByFlagsTask(this, flags, listener));
    }

    /**
     * Posts a task that calls setChannelRankings; clearFlags below posts one that calls
     * removeChannelRankings. Neither takes a listener, so their boolean results are dropped.
     */
    public final void setFlags(final Iterable<String> channelIds, final ChannelManager.ChannelFlags flags) {
        this.handler.post(new CheckChannelsFlagsTask(this, channelIds, flags));
    }

    public final void clearFlags(final Iterable<String> channelIds, final ChannelManager.ChannelFlags flags) {
        this.handler.post(new UpdateChannelsFlagsTask(this, channelIds, flags));
    }

    /**
     * Posts a task that calls ChannelManager.deleteById for the id; the result is not reported
     * anywhere.
     */
    public final void checkChannel(final String id) {
        this.handler.post(new CheckChannelTask(this, id));
    }

    /**
     * Runs synchronously on the caller's thread rather than on the worker.
     */
    public final void addChannel(final Channel channel) {
        this.channelManager.addChannel(channel);
    }

    public final void removeChannel(final Channel channel) {
        this.channelManager.removeChannel(channel);
    }

    /**
     * Posts a task that calls ChannelManager.refreshChannel for the id and ignores any exception
     * it throws.
     */
    public final void markChannelUsed(final String channelId) {
        this.handler.post(new DeleteChannelTask(this, channelId));
    }

    public final void updateLinkRevision(final String key, final String value) {
        // A null or empty key or value makes the call a no-op, so no DualStringTask is posted.
        String nullString = "";
        if (null == key || nullString.equals(key) || null == value || nullString.equals(value)) {
            return;
        } else {
            this.handler.post(new DualStringTask(this, key, value));
        }
    }

    public final Set<String> getPendingSubscribedIds() {
        return this.channelManager.getPendingSubscribedIds();
    }

    public final Set<String> getPendingUnsubscribedIds() {
        return this.channelManager.getPendingUnsubscribedIds();
    }

    public final boolean isChannelSubscribed(final String channel, final boolean belief) {
        return this.channelManager.isSubscribed(channel, belief);
    }

    public final void setSubscribed(final Iterable<String> ids, final Iterable<String> removeIds) {
        // One task carries both the ids to subscribe and the removeIds, so both sets are applied
        // in the same worker step.
        handler.post(new IterableTask(this, ids, removeIds));
    }

    public final void updateChannelPrivacy(final String channelId, final String privacyToken, final ChannelPrivacy privacy) {
        handler.post(new PrivacyTask(this, channelId, privacyToken, privacy));
    }

    public final void clearPending() {
        channelManager.clearPending();
    }

    public final void saveUsage(final UsageEvent event, final ResponseListener listener) {
        // Posts a ChannelItemCallbackTask for the event; the listener hears back on the worker
        // thread.
        handler.post(new ChannelItemCallbackTask(this, event, listener));
    }

    public final void logAugmentationEvent(final AugmentationLogEvent event, final ResponseListener listener) {
        handler.post(new AugmentationEventCallbackTask(this, event, listener));
    }

    public final void fetchUnsubscribedIds(final ResponseListener listener) {
        handler.post(new FetchUnsubscribedIdsTask(this, listener));
    }

    public final void fetchSubscribedIds(final ResponseListener listener) {
        handler.post(new FetchSubscribedIdsTask(this, listener));
    }

    public final void deleteEvents(final List<UsageEvent> events) {
        // Posts a ListCallbackTask without a listener, so the caller gets no confirmation of the
        // delete.
        handler.post(new ListCallbackTask(this, events));
    }

    /**
     * Loads the stored usage events (event class 0).
     */
    public final void addListener(final ResponseListener listener) {
        handler.post(new UsageLoadTask(this, false, listener));
    }

    /**
     * Loads the stored error events (event class 1).
     */
    public final void removeListener(final ResponseListener listener) {
        handler.post(new UsageLoadTask(this, true, listener));
    }

    public final void close() {
        // Quitting first stops the worker from taking further tasks, and quit discards messages
        // still queued; only then does the helper close the database.
        this.handler.getLooper().quit();
        this.dbHelper.close();
    }

    /**
     * Both notify helpers accept a null listener, which is how fire-and-forget tasks pass no
     * callback. They run on the worker thread, not the caller's.
     */
    static void notifySuccess(final ResponseListener listener, final Object result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    static void notifyError(final ResponseListener listener) {
        if (listener != null) {
            // The error carries only the string resource id, never the exception that caused it.
            listener.onError(R.string.rentatix_databaseError);
        }
    }
}
