/*
 * Stores channels in the channels table and their list positions in a rankings table, where each
 * row ties a channelId to a ChannelFlags ordinal kind and a zero-based rank. A full server listing
 * goes through applyUpdate in a transaction. Channels are upserted. Channels that have rankings
 * but are absent from the listing are deleted. Every ranking row is cleared and re-inserted per
 * list kind, and isSubscribed flags are recomputed. Two in-memory maps hold channels the user has
 * just subscribed to or left; getChannelsByFlag, updateChannelStates and isSubscribed apply them
 * over stored state until clearPending empties them. Base-class inserts, updates and deletes are
 * announced to registered ChannelListeners.
 */
package com.rentatix.rentatix.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ChannelPrivacy;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.sensors.ListenerNotifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import com.rentatix.rentatix.interfaces.ChannelListener;
import com.rentatix.rentatix.interfaces.Storable;

//database manager for channels
public final class ChannelManager extends DatabaseRepository {

    public enum ChannelFlags {
        // NOTE: important! these are used as DB identifiers as are represent in the rankings
        // table. If you change the order they could introduce issues with upgrades, so stick
        // a value and leave it alone
        NADA,
        /**
         * Ordinals start at 0 with NADA, so POPULAR is stored as kind 1, SUBSCRIBED as 4 and
         * NEARBY as 7.
         */
        POPULAR, RECENT, RECOMMENDED, SUBSCRIBED, ALL, MY, NEARBY
    }

    private static final TagLogger log = new TagLogger("chm");
    /**
     * The notifier is built on the constructor's callback handler; addListener and removeListener
     * manage it, and the three on* hooks dispatch through it.
     */
    private final ListenerNotifier<ChannelListener> listeners;
    /**
     * Channels the user has asked to leave, keyed by uuid; entries stay until clearPending or a
     * later addChannel for the same channel.
     */
    private final Map<String, Channel> pendingUnsubscribed;
    /**
     * Channels the user has asked to join, keyed by uuid; getChannelsByFlag drops an entry once
     * the stored SUBSCRIBED ranking already contains that channel.
     */
    private final Map<String, Channel> pendingSubscribed;

    public ChannelManager(AuraDatabaseHelper databaseHelper, Handler callbackHandler) {
        super(databaseHelper);
        this.listeners = new ListenerNotifier<ChannelListener>(callbackHandler);
        this.pendingSubscribed = new HashMap<String, Channel>();
        this.pendingUnsubscribed = new HashMap<String, Channel>();
    }

    @Override
    protected String getTableName() {
        return "channels";
    }

    @Override
    protected String getKeyColumn() {
        return "channelId";
    }

    private static Channel createChannel(Cursor cursor) {
        return new Channel(cursor);
    }

    /**
     * Every Jackson failure, whether parse, mapping or other I/O, is rethrown as an unchecked
     * IllegalArgumentException wrapping the cause.
     */
    public static List<Channel> parseChannels(String json, ObjectMapper mapper) {
        try {
            return mapper.readValue(json, new ChannelListType());
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonMappingException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void addListener(ChannelListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChannelListener listener) {
        listeners.remove(listener);
    }

    /**
     * A null id list is skipped and counted as success. Each id gets a row with kind
     * flag.ordinal() and a rank in input order starting at 0, so [a, b] as POPULAR becomes (a,1,0)
     * and (b,1,1). insertOrThrow lets any constraint error propagate to the caller's transaction.
     */
    private static boolean insertRankings(SQLiteDatabase database, Iterable<String> ids, ChannelFlags flag) {
        if (ids == null) {
            return true;
        }

        int rank = 0;
        ContentValues entry = new ContentValues();
        for (String channelId : ids) {
            entry.clear();
            entry.put("channelId", channelId);
            entry.put("kind", flag.ordinal());
            entry.put("rank", rank++);
            database.insertOrThrow("rankings", null, entry);
        }
        return true;
    }

    /**
     * Deletes from channels every row that has a rankings entry but whose id is not among the
     * given keys, binding one placeholder per key. It then empties the whole rankings table. The
     * channel delete must run first, because its selection depends on the rankings rows that the
     * second delete removes.
     */
    private static boolean deleteRankingsExcept(SQLiteDatabase database, Collection<String> excluding) {
        final String idHoles = placeholders(excluding.size());
        String selection = "exists(select 1 from rankings where "
                + "rankings.channelId=channels.channelId and channels.channelId not in ("
                + idHoles + "))";
        String[] selectionArgs = excluding.toArray(new String[excluding.size()]);
        deleteRows(database, "channels", selection, selectionArgs);
        deleteRows(database, "rankings", "1", null);
        return true;
    }

    /**
     * Only inserts: rows already stored for this kind stay, and ranks in this batch count from 0.
     */
    public boolean setChannelRankings(Iterable<String> rankings, ChannelFlags type) {
        SQLiteDatabase database = helper.getWritableDatabase();
        return replaceRankings(database, rankings, type);
    }

    private static boolean replaceRankings(SQLiteDatabase database, Iterable<String> rankings, ChannelFlags type) {
        int rank = 0;
        ContentValues row = new ContentValues();

        for (String channelId : rankings) {
            row.clear();
            row.put("channelId", channelId);
            row.put("kind", type.ordinal());
            row.put("rank", rank++);
            database.insertOrThrow("rankings", null, row);
        }

        return true;
    }

    /**
     * For SUBSCRIBED, cached channel objects among the ids have their pending-subscribed mark
     * reset before their ranking rows are deleted; other kinds only touch the database.
     */
    public boolean removeChannelRankings(Iterable<String> rankings, ChannelFlags flags) {
        for (String channelId : rankings) {
            Channel channelObj = (Channel) getCached(channelId);
            if(flags == ChannelFlags.SUBSCRIBED && channelObj != null) {
                channelObj.resetPendingSubscribed();
            }
        }
        return deleteRankings(helper.getWritableDatabase(), rankings, flags);
    }

    /**
     * The kind is bound as a parameter, formatted with Locale.US so it stays ASCII digits, while
     * the ids are inlined through quotedIdList. The result is whatever deleteRows returns, which
     * is true for any non-null clause.
     */
    private static boolean deleteRankings(SQLiteDatabase database, Iterable<String> rankings, ChannelFlags type) {
        String whereClause = "kind = (?)";
        String idCriteria = " AND channelId IN (" + quotedIdList(rankings) + ")";
        whereClause += idCriteria;
        String[] whereArgs = new String[]{String.format(Locale.US, "%1$d", type.ordinal()),};
        boolean success = deleteRows(database, "rankings", whereClause, whereArgs);
        if (!success) {
            return false;
        }

        return true;
    }

    /**
     * Precondition: update.subscribed is non-null, which internalApplyUpdate checks. The union of
     * the subscribed and my ids decides, for each channel in the listing, which side it falls on.
     * For example, listing {a,b,c} with subscribed [a] and my [c] gives subscribed [a,c] and
     * unsubscribed [b]. Channels outside the listing are left alone.
     */
    private void splitSubscriptions(ChannelListing update) {
        List<String> subscribedChannels = new ArrayList<String>(update.subscribed);
        if(update.my != null) subscribedChannels.addAll(update.my);

        List<String> unSubscribedChannels = new ArrayList<String>();
        List<String> subscribedChannelsIds = new ArrayList<String>();
        for(Channel channel : update.channels.values()){
            String channelUUID = channel.getUuid();
            if (subscribedChannels.contains(channelUUID)) {
                subscribedChannelsIds.add(channelUUID);
            } else {
                unSubscribedChannels.add(channelUUID);
            }
        }
        setSubscribed(subscribedChannelsIds, unSubscribedChannels);
    }

    /**
     * Sets isSubscribed to 1 for the given ids, inlined as quoted literals rather than bound
     * arguments, and brings any cached Channel objects in line. It then does the reverse for the
     * unsubscribed ids.
     */
    public void setSubscribed(Iterable<String> subscribedIds, Iterable<String> unSubscribedIds) {
        SQLiteDatabase database = helper.getWritableDatabase();

        ContentValues entry = new ContentValues();
        entry.put("isSubscribed", "1");
        database.update("channels", entry, "channelId IN ("
                + quoteList(subscribedIds) + ")", new String[]{});
        for (String channelId : subscribedIds) {
            Channel channel = (Channel) getCached(channelId);
            if (channel != null) {
                channel.subscribe();
            }
        }

        unsubscribeChannels(database, unSubscribedIds);
    }

    private void unsubscribeChannels(SQLiteDatabase database, Iterable<String> unSubscribedIds) {
        ContentValues entry = new ContentValues();
        entry.put("isSubscribed", "0");
        database.update("channels", entry, "channelId IN ("
                + quoteList(unSubscribedIds) + ")", new String[]{});
        for (String channelId : unSubscribedIds) {
            Channel channel = (Channel) getCached(channelId);
            if (channel != null) {
                channel.unsubscribe();
            }
        }
    }

    /**
     * The channel must exist, since a null from getById is dereferenced here. Only name and
     * privacy are passed to update; every other argument is null.
     */
    public void updateChannelPrivacy(String channelId, String name, ChannelPrivacy privacy) {
        SQLiteDatabase database = helper.getWritableDatabase();
        Channel channel = (Channel) getById(channelId);
        channel.update(name, null, null, null, null, privacy, null, null, null);
        updateRow(database, channel);
    }

    /**
     * Outer transaction around the whole listing update. Changes commit only if
     * internalApplyUpdate returns normally; if it throws, endTransaction rolls everything back.
     * Returns the ids that upsertChannels reported as new or changed.
     */
    public List<String> applyUpdate(ChannelListing channelListing) {
        SQLiteDatabase database = helper.getWritableDatabase();

        database.beginTransactionWithListener(new NamedTransactionListener("updateAllChannelStuff"));

        try {
            List<String> updated = internalApplyUpdate(database, channelListing);
            database.setTransactionSuccessful();
            return updated;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs inside a nested transaction under applyUpdate's. Rankings are re-inserted only after
     * deleteRankingsExcept has emptied the table, so each kind ends up holding just this listing's
     * ranks. Subscription flags are recomputed last, and only when a subscribed list is present.
     */
    private List<String> internalApplyUpdate(SQLiteDatabase database, ChannelListing channelListing) {
        database.beginTransactionWithListener(new NamedTransactionListener("channel man: internalUpdateChannelRankings"));

        try {
            List<String> updated = upsertChannels(
                    database, new ArrayList<Channel>(channelListing.channels.values())
            );

            deleteRankingsExcept(database, channelListing.channels.keySet());
            insertRankings(database, channelListing.popular, ChannelFlags.POPULAR);
            insertRankings(database, channelListing.recent, ChannelFlags.RECENT);
            insertRankings(database, channelListing.recommended, ChannelFlags.RECOMMENDED);
            insertRankings(database, channelListing.subscribed, ChannelFlags.SUBSCRIBED);
            insertRankings(database, channelListing.nearby, ChannelFlags.NEARBY);
            insertRankings(database, channelListing.my, ChannelFlags.MY);

            if (channelListing.subscribed != null) {
                splitSubscriptions(channelListing);
            }

            // This marks only the nested level; nothing is committed until applyUpdate's outer
            // transaction also succeeds.
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
            }

            return updated;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Upserts a batch in its own transaction without touching rankings or subscription flags. The
     * caller's list is modified in place by upsertChannels.
     */
    public void insertChannels(List<Channel> channels) {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransactionWithListener(new NamedTransactionListener("channel man: insertResultList"));

        try {
            upsertChannels(database, channels);

            if (database.inTransaction()) {
                database.setTransactionSuccessful();
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * For each incoming channel, looks up a stored one by its getWhereClause value. Unknown
     * channels are inserted and reported as updated. Known channels are reported only when the
     * revision differs or neither side has icon data. The stored object then absorbs the new data
     * through mergeFrom and replaces the list element, so the passed list ends up holding the
     * merged instances.
     */
    private List<String> upsertChannels(SQLiteDatabase database, List<Channel> channels) {
        int changes = 0;
        int inserts = 0;
        List<String> updated = new ArrayList<String>();

        ListIterator<Channel> iterator = channels.listIterator();
        while (iterator.hasNext()) {
            Channel newChannel = iterator.next();

            String newChannelWhereClause = newChannel.getWhereClause();
            Channel channel = (Channel) getById(newChannelWhereClause);
            if (channel == null) {
                updated.add(newChannelWhereClause);
                boolean updateSuccess = insertRow(database, newChannel);
                if (updateSuccess) {
                    inserts++;
                }
                continue;
            }

            //update existing channel
            //changed revision, or no icon data yet on either side
            if (!newChannel.getRevision().equals(channel.getRevision()) || (newChannel.getIconData() == null && channel.getIconData() == null)) {
                updated.add(newChannelWhereClause);
            }

            channel.mergeFrom(newChannel);
            iterator.set(channel);

            boolean updateSuccess = updateRow(database, channel);
            if (updateSuccess) {
                changes++;
            }
        }

        return updated;
    }

    @Override
    protected Storable fromCursor(Cursor cursor) {
        return ChannelManager.createChannel(cursor);
    }

    /**
     * The argument is compared with creatorName, limited to rows with isDefaultChannel = 1, and
     * the first match is returned. It is built straight from the cursor and is not cached.
     */
    public Channel loadById(String channelId) {
        SQLiteDatabase database = helper.getReadableDatabase();
        String whereClause = String.format("(%1$s = ?) AND %2$s = 1", "creatorName", "isDefaultChannel");
        Cursor cursor = queryRows(
                database, Channel.constructorRequiredFields, whereClause, new String[]{channelId}, null
        );

        // Returns null for no match; the cursor is closed on either path.
        try {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                return createChannel(cursor);
            }

            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Joins channels to rankings of the given kind in rank order, caches each row through readAll,
     * and applies pending marks. For SUBSCRIBED it then applies local changes: pending-subscribed
     * channels missing from the result are appended at the end, and pending-unsubscribed ones
     * present are removed. For example, stored [a,b] with pending subscribe {c} and pending
     * unsubscribe {b} gives [a,c].
     */
    public List<Channel> getChannelsByFlag(ChannelFlags flags) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery(
                "SELECT channels.* FROM channels"
                        + " INNER JOIN rankings ON channels.channelId=rankings.channelId"
                        + " WHERE rankings.kind = ? ORDER BY rankings.rank ASC",
                new String[]{Integer.toString(flags.ordinal()),}
        );
        List<Channel> channels = readAll(cursor);
        updateChannelStates(channels);
        if(flags == ChannelFlags.SUBSCRIBED) {
            Map<String, Channel> channelMap = new HashMap<String, Channel>();
            for(Channel channel : channels) channelMap.put(channel.getUuid(), channel);
            // pending subscriptions that are already in the listing stop being pending
            Iterator<String> pendingKeys = pendingSubscribed.keySet().iterator();
            while (pendingKeys.hasNext()) {
                Channel channel = pendingSubscribed.get(pendingKeys.next());
                if(!channelMap.containsKey(channel.getUuid())) {
                    channels.add(channel);
                } else {
                    pendingKeys.remove();
                }
            }
            for (String key : pendingUnsubscribed.keySet()) {
                if(channelMap.containsKey(key)) channels.remove(channelMap.get(key));
            }
        }
        return channels;
    }

    /**
     * Pending subscribe is checked first, so a channel in both maps is marked subscribed. A
     * channel in only the unsubscribe map has its mark reset, and one in neither map has any
     * pending change reverted.
     */
    public void updateChannelStates(Collection<Channel> channels) {
        for(Channel channel: channels) {
            if(isPendingSubscribed(channel)) {
                channel.markPendingSubscribed();
            } else if(isPendingUnsubscribed(channel)) {
                channel.resetPendingSubscribed();
            } else {
                channel.revertPendingSubscription();
            }
        }
    }

    /**
     * Works like quoteList but with double quotes, doubling embedded double quotes; for example
     * [a, b"c] gives "a","b""c".
     */
    private static String quotedIdList(Iterable<String> idValues) {
        StringBuilder quotedIdList = new StringBuilder();
        int idx = 0;
        for (String id : idValues) {
            String escapedId = String.valueOf(id).replace("\"", "\"\"");
            if (idx++ == 0) {
                quotedIdList.append("\"").append(escapedId).append("\"");
            } else {
                quotedIdList.append(",\"").append(escapedId).append("\"");
            }
        }
        return quotedIdList.toString();
    }

    /**
     * Returns count comma-separated ? markers; 3 gives ?,?,? and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder holes = new StringBuilder();

        for (int i = 0; i < count; i++) {
            if (i == 0) {
                holes.append("?");
            } else {
                holes.append(",?");
            }
        }
        return holes.toString();
    }

    /**
     * Moves the pending state toward subscribed. A pending unsubscribe is cancelled, a channel
     * with no pending change is recorded as pending subscribe, and one already pending subscribe
     * is left in place. The channel object is marked pending subscribed in every case.
     */
    public void addChannel(Channel channel){
        if(isPendingSubscribed(channel)) {

        } else if(isPendingUnsubscribed(channel)) {
            pendingUnsubscribed.remove(channel.getUuid());
        } else {
            pendingSubscribed.put(channel.getUuid(), channel);
        }
        channel.markPendingSubscribed();
    }

    /**
     * Mirror of addChannel: a pending subscribe is cancelled, a channel with no pending change is
     * recorded as pending unsubscribe, and the channel's pending mark is reset in every case.
     */
    public void removeChannel(Channel channel){
        if(isPendingUnsubscribed(channel)) {

        } else if(isPendingSubscribed(channel)) {
            pendingSubscribed.remove(channel.getUuid());
        } else {
            pendingUnsubscribed.put(channel.getUuid(), channel);
        }
        channel.resetPendingSubscribed();
    }

    /**
     * Does nothing for an unknown id. Otherwise it bumps the aura count and writes the channel
     * back, which fires onUpdated when a row changes.
     */
    public void refreshChannel(String channelId) {
        Channel channel = (Channel) getById(channelId);
        if(channel != null) {
            channel.incrementAuraCount();
            updateRow(helper.getWritableDatabase(), channel);
        }
    }

    /**
     * Loads every channel whose creatorName is oldName and sets its owner username to newName. For
     * default channels it also replaces each occurrence of oldName in the name, so "old feed"
     * renamed to new becomes "new feed". Each channel is written with its own updateRow, outside
     * any transaction.
     */
    public void renameCreator(String oldName, String newName) {
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = queryRows(database, null, String.format("(%1$s = ?)", "creatorName"), new String[]{oldName}, null);
        List<Channel> channels = readAll(cursor);
        for(Channel channel : channels) {
            if(channel.isDefaultChannel()) {
                channel.setName(channel.getName().replace(oldName, newName));
            }
            channel.setOwnerUsername(newName);
            updateRow(database, channel);
        }
    }

    private boolean isPendingSubscribed(Channel channel) {
        return pendingSubscribed.containsKey(channel.getUuid());
    }

    private boolean isPendingUnsubscribed(Channel channel) {
        return pendingUnsubscribed.containsKey(channel.getUuid());
    }

    /**
     * The pending maps override the caller's flag only when exactly one of them holds the id. When
     * the id is in neither map or in both, the passed isSubscribed is returned unchanged.
     */
    public boolean isSubscribed(String channelId, boolean isSubscribed) {
        if(pendingSubscribed.containsKey(channelId) && !pendingUnsubscribed.containsKey(channelId)) {
            return true;
        } else if(!pendingSubscribed.containsKey(channelId) && pendingUnsubscribed.containsKey(channelId)) {
            return false;
        } else {
            return isSubscribed;
        }
    }

    /**
     * Returns a fresh copy of the keys, so callers can keep it while the pending map changes.
     */
    public Set<String> getPendingUnsubscribedIds() {
        return new HashSet<String>(pendingUnsubscribed.keySet());
    }

    public Set<String> getPendingSubscribedIds() {
        return new HashSet<String>(pendingSubscribed.keySet());
    }

    public void clearPending() {
        pendingSubscribed.clear();
        pendingUnsubscribed.clear();
    }

    /**
     * Each hook wraps the channel in a callback object that carries this manager, and hands it to
     * the notifier built on the constructor's handler.
     */
    @Override
    protected void onUpdated(Storable channel) {
        listeners.dispatch(new ChannelUpdatedCallback(this, (Channel) channel));
    }

    @Override
    protected void onDeleted(Storable channel) {
        listeners.dispatch(new ChannelRemovedCallback(this, (Channel) channel));
    }

    @Override
    protected void onInserted(Storable channel) {
        listeners.dispatch(new ChannelAddedCallback(this, (Channel) channel));
    }
}
