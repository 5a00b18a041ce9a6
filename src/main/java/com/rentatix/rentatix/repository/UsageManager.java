/*
 * Stores usage events and augmentation log events in the "usages" table, keyed by eventId, using
 * DatabaseRepository's row helpers. Rows with eventClass 1 become augmentation log events in
 * fromCursor, and all other classes become plain usage events. Repeated augmentation events of one
 * type are not inserted again; instead the counts array tallies them in memory. getErrors later
 * writes that tally into the stored row as a repeat count and clears it.
 */
package com.rentatix.rentatix.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.augmentationevents.AugmentationLogEvent;
import com.rentatix.rentatix.interfaces.Storable;

import java.util.ArrayList;
import java.util.List;

public final class UsageManager extends DatabaseRepository {

    /**
     * Maps an augmentation event type to how many times it was logged since its row was stored or
     * last written back; absent types read as 0.
     */
    private final SparseIntArray counts = new SparseIntArray();
    private static final TagLogger LOG = new TagLogger("UsageMan");

    public UsageManager(final AuraDatabaseHelper helper) {
        super(helper);
    }

    @Override
    protected final String getTableName() {
        return "usages";
    }

    @Override
    protected final String getKeyColumn() {
        return "eventId";
    }

    @Override
    protected final void onInserted(final Storable item) {
    }

    @Override
    protected final void onUpdated(final Storable item) {
    }

    @Override
    protected final void onDeleted(final Storable item) {
    }

    @Override
    protected final Storable fromCursor(final Cursor cursor) {
        int eventClass = cursor.getInt(cursor.getColumnIndex("eventClass"));
        // Any class other than 1, including 0, yields a plain UsageEvent.
        if (eventClass == 1) {
            return new AugmentationLogEvent(cursor);
        } else {
            return new UsageEvent(cursor);
        }
    }

    public final boolean addEvent(final UsageEvent usage) {
        return this.insertRow(this.helper.getWritableDatabase(), usage);
    }

    // repeated augmentation events are only counted in memory after the first one is stored
    public final boolean addEvent(final AugmentationLogEvent usage) {
        int oldCount;
        int eventType = usage.getEventType();
        // Example: three events of type 7 arrive. The first finds 0, sets the count to 1 and
        // stores a row; the next two raise it to 2 and 3 and return true without touching the
        // database.
        if ((oldCount = this.counts.get(eventType)) <= 0) {
            this.counts.append(eventType, 1);
            return this.addEvent((UsageEvent) usage);
        } else {
            this.counts.put(eventType, oldCount + 1);
            return true;
        }
    }

    public final List<UsageEvent> getUsages() {
        SQLiteDatabase database = this.helper.getReadableDatabase();
        // Reads usage rows (class 0) from the readable database without a transaction, newest
        // first by eventTime.
        return this.readAll(this.queryRows(database, UsageEvent.FIELD_NAMES, "eventClass = ?", new String[]{
            Integer.toString(0)
        }, "eventTime DESC"));
    }

    public final List<UsageEvent> getErrors() {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        // Writable database and a transaction, because the loop below may update rows; the read
        // and those updates commit together.
        database.beginTransactionWithListener(new NamedTransactionListener("getErrors"));
        final List<UsageEvent> errors = this.readAll(this.queryRows(database, UsageEvent.FIELD_NAMES, "eventClass = ?", new String[]{
            Integer.toString(1)
        }, "eventTime DESC"));
        for (UsageEvent error : errors) {
            UsageEvent event = error;
            int type = event.getEventType();
            int count;
            // Only tallies above 1 mean unwritten repeats. In the example, a count of 3 sets
            // repeatCount 3, updates the row and deletes the tally, so the next type 7 event is
            // inserted as a fresh row. If updateRow fails, the tally is kept for a later call.
            if ((count = this.counts.get(type)) > 1) {
                event.setRepeatCount(count);
                if (this.updateRow(database, event) != true) {
                    continue;
                } else {
                    this.counts.delete(type);
                }
            }
        }
        if (database.inTransaction()) {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        return errors;
    }

    public final void deleteEvents(final List<UsageEvent> events) {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        List<String> ids = new ArrayList<String>();
        for (UsageEvent event : events) {
            String key = event.getWhereClause();
            this.evictFromCache(key);
            ids.add(key);
        }
        // Each key from getWhereClause is evicted from the cache, then quoteList joins them into
        // one IN clause so all rows go in a single delete.
        database.delete("usages", new StringBuilder("eventId IN (").append(this.quoteList(ids)).append(")").toString(), new String[0]);
    }
}
