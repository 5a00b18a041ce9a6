/*
 * Reads and writes Auras and their link rows in SQLite. An aura row in auras is reached through
 * one or more linkId rows in auraLinks, and removing its last link deletes the aura.
 * insertOrUpdateHappenings merges a snapshot of worlds and augmentations into both tables inside
 * one transaction, while the getAuras queries return lists filtered by location, creator or
 * channel flags. An in-memory set of hidden aura ids drops auras from some of those queries.
 * Inserts, updates and deletions are reported by handing notifier objects to a ListenerNotifier
 * built on the constructor's Handler.
 */
package com.rentatix.rentatix.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.sensors.ListenerNotifier;
import com.rentatix.rentatix.interfaces.AuraListener;
import com.rentatix.rentatix.interfaces.Storable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Performs Aura database access and notifies AuraListeners when Auras are added or removed.
 */
public final class AuraDao extends DatabaseRepository {
    private static final TagLogger log = new TagLogger("happ");
    private final ListenerNotifier<AuraListener> listeners;
    /**
     * Aura ids marked by hide(); held only in memory, so each new AuraDao starts with an empty set
     * and nothing here is written to the database.
     */
    private final Set<String> hiddenIds;

    public AuraDao(AuraDatabaseHelper databaseHelper, Handler handler) {
        super(databaseHelper);
        this.listeners = new ListenerNotifier(handler);
        this.hiddenIds = new HashSet();
    }

    /**
     * Processes every id inside one named transaction and commits after the loop; a duplicate or
     * unknown id is harmless because loadById finds no row and removeLink returns.
     */
    public final void removeLinks(Iterable<String> linkIds) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransactionWithListener(new NamedTransactionListener("removeLinksByIds"));
        for (String linkId : linkIds) {
            removeLink(linkId, db);
        }
        if (db.inTransaction()) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Removes a link from the database. If this link is the only link for its Aura, removes the Aura as well.
     */
    private void removeLink(String linkId, SQLiteDatabase db) {
        Aura aura = loadById(linkId);
        if (aura == null) {
            return;
        }
        String auraId = aura.getAuraId();
        // A count of 0 or 1 takes the aura-delete path; the hidden id is dropped only when
        // deleteById reports success, so a failed delete leaves the aura hidden.
        if (getLinkIdsForAura(auraId).size() <= 1) {
            if (deleteById(auraId)) {
                this.hiddenIds.remove(auraId);
            }
        } else {
            deleteRows(db, "auraLinks", "linkId = (?)", new String[]{linkId});
        }
    }

    /**
     * Finds the Aura that owns the given link by joining auras with auraLinks on auraId; returns
     * null when no link row matches, else an Aura built from the first joined row.
     */
    public final Aura loadById(String linkId) {
        Aura aura = null;
        Cursor cursor = helper.getWritableDatabase().query("auras inner join auraLinks using(auraId)", null, "linkId = ?", new String[]{linkId}, null, null, null);
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                aura = new Aura(cursor);
            }
            return aura;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null, not an empty list, when the world has no stored auras, which is why callers
     * check both null and size 0.
     */
    private List<Aura> getAurasByWorldId(String worldId) {
        List<Aura> list = null;
        Cursor cursor = helper.getWritableDatabase().query("auras", null, "worldId = ?", new String[]{worldId}, null, null, null);
        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                list = readAll(cursor);
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads exactly getCount() rows, so an aura with no links yields an empty list.
     */
    public final List<String> getLinkIdsForAura(String auraId) {
        Cursor cursor = helper.getWritableDatabase().query("auraLinks", new String[]{"linkId"}, "auraId = ?", new String[]{auraId}, null, null, null);
        int count = cursor.getCount();
        List<String> list = new ArrayList(count);
        try {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                list.add(cursor.getString(0));
                cursor.moveToNext();
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * insertOrThrow raises SQLException on failure; inside insertOrUpdateHappenings that exception
     * escapes before setTransactionSuccessful, so the whole merge is rolled back.
     */
    private static void insertLink(Aura aura, String linkId, SQLiteDatabase db)
            throws SQLException {
        ContentValues contentValues = new ContentValues();
        contentValues.put("linkId", linkId);
        contentValues.put("auraId", aura.getAuraId());
        db.insertOrThrow("auraLinks", null, contentValues);
    }

    /**
     * Deletes the aura row and then its link rows, returning false at the first step that fails;
     * cache eviction and the onAuraRemoved dispatch happen only after both deletes succeed. An id
     * with no stored aura returns false without touching the tables.
     */
    @Override
    public final boolean deleteById(String auraId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Aura aura = (Aura) getById(auraId);
        if (aura == null) {
            return false;
        } else if (!deleteRows(db, "auras", "auraId = (?)", new String[]{auraId})) {
            return false;
        } else if (!deleteRows(db, "auraLinks", "auraId = (?)", new String[]{auraId})) {
            return false;
        } else {
            evictFromCache(auraId);
            notifyRemoved(aura);
            return true;
        }
    }

    public final void addListener(AuraListener auraListener) {
        this.listeners.add(auraListener);
    }

    public final void removeListener(AuraListener auraListener) {
        this.listeners.remove(auraListener);
    }

    /**
     * Table and key column supplied to the DatabaseRepository base.
     */
    @Override
    protected final String getTableName() {
        return "auras";
    }

    @Override
    protected final String getKeyColumn() {
        return "auraId";
    }

    private void notifyRemoved(Aura aura) {
        this.listeners.dispatch(new RemovedNotifier(this, aura));
    }

    /**
     * Takes a set of worlds and augmentations (a "snapshot" of the world model) and inserts or updates all
     * Auras and AuraLinks in this snapshot.
     *
     * @param repositorySnapshot   snapshot of worlds and augmentations
     * @return    list of newly inserted or updated Auras
     */
    public final ArrayList<Aura> insertOrUpdateHappenings(RepositorySnapshot repositorySnapshot) {
        Aura linkedAura;
        // Indexes the snapshot's worlds so the augmentation pass can tell whether an
        // augmentation's world arrived in this snapshot.
        Map<String, WorldModel> worldsById = new HashMap();
        ArrayList<Aura> changedAuras = new ArrayList();
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        writableDatabase.beginTransactionWithListener(new NamedTransactionListener("insertOrUpdateHappening"));
        try {
            // First pass: each stored aura of a snapshot world takes that world's thumbnail,
            // location, id and revision, then is saved and recorded as changed.
            for (WorldModel worldModel : repositorySnapshot.allModels) {
                worldsById.put(worldModel.getWorldId(), worldModel);
                List<Aura> aurasByWorldId = getAurasByWorldId(worldModel.getWorldId());
                if (!(aurasByWorldId == null || aurasByWorldId.size() == 0)) {
                    for (Aura aura : aurasByWorldId) {
                        // This breaks rather than continues, so the first TEMP_ aura ends this
                        // world's pass and later auras from the same query stay untouched.
                        if (aura.getAuraId().startsWith("TEMP_")) {
                            break;
                        }
                        aura.update(null, worldModel.getThumbnail(), worldModel.getLocation(), null, worldModel.getWorldId(), worldModel.getRevisionId(), null, null, null);
                        saveAura(writableDatabase, aura);
                        changedAuras.add(aura);
                    }
                }
            }
            // Second pass: each augmentation yields the aura its link should point at, either
            // built fresh from the augmentation and its snapshot world or, when the world is
            // absent from the snapshot, the first stored aura of that world with the
            // augmentation's revision, channel, name, creator and super-channel flag applied.
            for (Augmentation augmentation : repositorySnapshot.allAugmentations) {
                WorldModel worldModel = worldsById.get(augmentation.getWorldId());
                if (worldModel != null) {
                    linkedAura = new Aura(augmentation, worldModel);
                } else {
                    List<Aura> aurasByWorldId = getAurasByWorldId(augmentation.getWorldId());
                    if (aurasByWorldId == null || aurasByWorldId.size() == 0) {
                        // no world and no matching Auras in the database
                        continue;
                    } else {
                        linkedAura = aurasByWorldId.get(0);
                        linkedAura.update(augmentation.getRevisionId(), null, null, augmentation.getChannel(), augmentation.getWorldId(), null, augmentation.getName(), augmentation.getCreatorUsername(), Boolean.valueOf(augmentation.isSuperChannel()));
                    }
                }
                saveAura(writableDatabase, linkedAura);
                // Link reconciliation: an unknown link id is inserted; a link already owned by the
                // same aura id is left alone; a link owned by another aura is removed first, which
                // deletes that aura too when this was its last link, then reinserted for
                // linkedAura.
                String linkId = augmentation.getLinkId();
                Aura existingAura = loadById(linkId);
                if (existingAura == null) {
                    insertLink(linkedAura, linkId, writableDatabase);
                } else if (!existingAura.getAuraId().equals(linkedAura.getAuraId())) {
                    removeLink(linkId, writableDatabase);
                    insertLink(linkedAura, linkId, writableDatabase);
                }
                changedAuras.add(linkedAura);
            }
            // Success is marked only after both passes finish; an exception skips this, and the
            // finally block then ends the transaction so SQLite rolls every change back.
            if (writableDatabase.inTransaction()) {
                writableDatabase.setTransactionSuccessful();
            }
            return changedAuras;
        } finally {
            if (writableDatabase.inTransaction()) {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * Chooses update or insert by checking exists2 for the aura, and returns false when the chosen
     * write reports failure.
     */
    private boolean saveAura(SQLiteDatabase db, Aura aura) {
        if (exists2(db, aura)) {
            if (!updateRow(db, aura)) {
                return false;
            }
        } else if (!insertRow(db, aura)) {
            return false;
        }
        return true;
    }

    /**
     * Adds radius directly to the coordinates and selects auras inside that latitude and longitude
     * box, appending an OR term when the box crosses a pole or the date line. Example: latitude
     * 89.5 with radius 1 gives the range 88.5 to 90.5 plus OR latitude <= -89.5; longitude 179.5
     * with radius 1 adds OR longitude <= -179.5.
     */
    public final List<Aura> getAurasNear(LatLong latLong, double radius) {
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        StringBuilder latitudeClause = new StringBuilder();
        StringBuilder longitudeClause = new StringBuilder();
        double latitude = latLong.getLatitude();
        double longitude = latLong.getLongitude();
        double high_lat = latitude + radius;
        double high_lon = longitude + radius;
        double low_lat = latitude - radius;
        double low_lon = longitude - radius;
        // A null Locale means no localization, so %f writes a dot decimal separator with six
        // fractional digits that SQLite can parse.
        latitudeClause.append(String.format((Locale) null, "(%3$s <= %1$f AND %3$s >= %2$f)", high_lat, low_lat, "latitude"));
        // Because of the else-if, at most one wrap term is added per axis; if both bounds
        // overflow, only the low-side term is appended.
        if (low_lat < -90.0d) {
            latitudeClause.append(String.format((Locale) null, "OR %2$s >= %1$f", Double.valueOf(low_lat + 180.0d), "latitude"));
        } else if (high_lat > 90.0d) {
            latitudeClause.append(String.format((Locale) null, "OR %2$s <= %1$f", Double.valueOf(high_lat - 180.0d), "latitude"));
        }
        longitudeClause.append(String.format((Locale) null, "(%3$s <= %1$f AND %3$s >= %2$f)", high_lon, low_lon, "longitude"));
        if (low_lon < -180.0d) {
            longitudeClause.append(String.format((Locale) null, "OR %2$s >= %1$f", Double.valueOf(low_lon + 360.0d), "longitude"));
        } else if (high_lon > 180.0d) {
            longitudeClause.append(String.format((Locale) null, "OR %2$s <= %1$f", Double.valueOf(high_lon - 360.0d), "longitude"));
        }
        // Each axis clause gets its own parentheses here, so the appended OR terms stay within
        // their axis, and rows missing either coordinate are excluded.
        String selection = String.format("(%3$s IS NOT NULL) AND (%4$s IS NOT NULL) " + "AND (%1$s) AND (%2$s)", new Object[]{latitudeClause.toString(), longitudeClause.toString(), "latitude", "longitude"});
        Cursor cursor = queryRows(readableDatabase, Aura.dbAuraRequiredFields, selection, new String[0], null);
        // Hidden auras are removed after reading rather than in SQL.
        return filterHidden(readAll(cursor));
    }

    public final List<Aura> getSubscribedAuras() {
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        String selection = String.format("(%1$s IS NOT NULL) AND (%2$s IS NOT NULL)", new Object[]{"auras.latitude", "auras.longitude"});
        // The inner join keeps only located auras whose channelId matches a row in channels, and
        // hidden ids are skipped while the cursor is read.
        Cursor cursor = readableDatabase.query("auras inner join channels using(channelId)", Aura.subscribedChannelRequiredFields, selection, new String[0], null, null, null);
        int count = cursor.getCount();
        List auras = new ArrayList(count);
        cursor.moveToFirst();
        for (int i = 0; i < count; i++) {
            Aura aura = new Aura(cursor);
            if (!this.hiddenIds.contains(aura.getAuraId())) {
                auras.add(aura);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return auras;
    }

    /**
     * Gets all Auras whose Creator field matches creatorName.
     *
     * @param creatorName Creator username to search for
     * @return matching Auras that have no location, without hidden ones
     */
    public final List<Aura> getAurasByCreator(String creatorName) {
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        String selection = String.format("(%1$s = ?) AND %2$s IS NULL AND %3$s IS NULL", new Object[]{"creatorUsername", "latitude", "longitude"});
        // String.valueOf turns a null creatorName into the text "null", so a null argument
        // searches for that literal creator instead of binding a null.
        Cursor cursor = queryRows(readableDatabase, Aura.dbAuraRequiredFields, selection, new String[]{String.valueOf(creatorName)}, null);
        List auras = readAll(cursor);
        return filterHidden(auras);
    }

    /**
     * Removes hidden entries in place and returns the same list object it was given.
     */
    private List<Aura> filterHidden(List<Aura> list) {
        Iterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            if (this.hiddenIds.contains(((Aura) iterator.next()).getAuraId())) {
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * Unlike the creator query, this query and getOtherCreatorAuras apply no hidden-id filter.
     */
    public final List<Aura> getSuperChannelAuras() {
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        String selection = String.format("(%1$s = '1') AND %2$s IS NULL AND %3$s IS NULL", new Object[]{"superChannel", "latitude", "longitude"});
        Cursor cursor = queryRows(readableDatabase, Aura.dbAuraRequiredFields, selection, new String[0], null);
        List<Aura> auras = readAll(cursor);
        return auras;
    }

    /**
     * SQL inequality is never true against NULL, so unlocated auras with no creatorUsername are
     * left out along with those by regCreatorName.
     */
    public final List<Aura> getOtherCreatorAuras(String regCreatorName) {
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        String selection = String.format("(%1$s != ?) AND (%2$s = '0') AND %3$s IS NULL AND %4$s IS NULL", new Object[]{"creatorUsername", "superChannel", "latitude", "longitude"});
        Cursor cursor = queryRows(readableDatabase, Aura.dbAuraRequiredFields, selection, new String[]{String.valueOf(regCreatorName)}, null);
        List<Aura> auras = readAll(cursor);
        return auras;
    }

    /**
     * One entry per aura row, so a world id shared by several auras appears several times.
     */
    public final List<String> getAllWorldIds() {
        Cursor cursor = helper.getWritableDatabase().query("auras", new String[]{"worldId"}, null, null, null, null, null);
        int count = cursor.getCount();
        List<String> list = new ArrayList(count);
        try {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                list.add(cursor.getString(0));
                cursor.moveToNext();
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    public final List<String> getAllLinkIds() {
        Cursor cursor = helper.getWritableDatabase().query("auraLinks", new String[]{"linkId"}, null, null, null, null, null);
        int count = cursor.getCount();
        List<String> list = new ArrayList(count);
        try {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                list.add(cursor.getString(0));
                cursor.moveToNext();
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Affects only the filtered queries and stays in effect until removeLink deletes the aura or
     * this AuraDao is discarded.
     */
    public final void hide(String auraId) {
        this.hiddenIds.add(auraId);
    }

    /**
     * Sets the given channel ID on every Aura without a location whose creator is username.
     *
     * @param username the Aura's creatorUsername
     * @param channelId the new channel ID to assign
     */
    public final void setChannelForWorld(String username, String channelId) {
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        // Goes through getAurasByCreator, so hidden auras and auras with a location keep their
        // channel; each row is updated separately, without a transaction.
        for (Aura aura : getAurasByCreator(username)) {
            aura.update(null, null, null, channelId, null, null, null, null, null);
            updateRow(writableDatabase, aura);
        }
    }

    public final void setChannelForAura(String auraId, String channelId) {
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        Aura aura = (Aura) getById(auraId);
        if (aura == null) {
            return;
        }
        aura.update(null, null, null, channelId, null, null, null, null, null);
        updateRow(writableDatabase, aura);
    }

    /**
     * Stores a new revision for the aura that holds the given link.
     */
    public final void updateLinkRevision(String linkId, String revision) {
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("revId", revision);
        // The subquery maps the link to its aura; an unknown linkId makes it NULL, so no row is
        // updated. The value is written with a plain update rather than updateRow.
        writableDatabase.update("auras", values, "auraId = (SELECT auraId FROM auraLinks WHERE linkId = ?)", new String[]{linkId});
    }

    /**
     * These hooks are DatabaseRepository callbacks; each wraps the Aura in the matching notifier
     * and passes it to listeners.dispatch.
     */
    @Override
    protected final void onUpdated(Storable storable) {
        this.listeners.dispatch(new UpdatedNotifier(this, (Aura) storable));
    }

    @Override
    protected final void onDeleted(Storable storable) {
        notifyRemoved((Aura) storable);
    }

    @Override
    protected final void onInserted(Storable storable) {
        this.listeners.dispatch(new AddedNotifier(this, (Aura) storable));
    }

    @Override
    protected final Storable fromCursor(Cursor cursor) {
        return new Aura(cursor);
    }
}
