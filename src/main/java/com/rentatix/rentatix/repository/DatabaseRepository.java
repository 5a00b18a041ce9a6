/*
 * Base repository that maps Storable objects to rows of one SQLite table and keeps a
 * soft-referenced in-memory cache keyed by each object's getWhereClause value. Subclasses supply
 * the table name, key column, row conversion and three hooks. insertRow and updateRow fire their
 * hook and refresh the cache once the database reports a row written. deleteById evicts the entry
 * and fires onDeleted before issuing the delete. getById tries the cache first and queries the
 * table only on a miss, caching what it loads; readAll caches every row it converts.
 */
package com.rentatix.rentatix.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.Storable;

public abstract class DatabaseRepository<ObjType extends Storable> {
    private static final TagLogger log = new TagLogger("db");

    protected final AuraDatabaseHelper helper;
    /**
     * Values are SoftReferences, so the collector may clear one under memory pressure; getCached
     * treats a cleared reference as a miss and removes the entry.
     */
    protected final HashMap<String, Reference<ObjType>> cache = new HashMap<String, Reference<ObjType>>();

    public DatabaseRepository(AuraDatabaseHelper databaseHelper) {
        this.helper = databaseHelper;
    }

    protected abstract String getTableName();
    protected abstract String getKeyColumn();
    protected abstract ObjType fromCursor(Cursor cursor);
    protected abstract void onInserted(ObjType obj);
    protected abstract void onDeleted(ObjType obj);
    protected abstract void onUpdated(ObjType obj);

    private static final String[] countColumns = new String[]{ "count(*)" };

    /**
     * Converts each row with fromCursor, caching and collecting it, then closes the cursor, so
     * callers must not use it afterwards. The loop runs getCount times, so an empty cursor yields
     * an empty list.
     */
    protected final List<ObjType> readAll(Cursor cursor) {
        int entries = cursor.getCount();
        List<ObjType> objectList = new ArrayList<ObjType>(entries);

        //begin reading
        cursor.moveToFirst();
        for(int i = 0; i < entries; ++i) {
            ObjType obj = fromCursor(cursor);

            cacheEntry(obj);
            objectList.add(obj);

            cursor.moveToNext();
        }

        cursor.close();
        return objectList;
    }

    /**
     * Counts rows where whereColumn equals whereValue, which is bound as a parameter. If the
     * cursor has no row the count stays 0, and the cursor is closed even when reading throws.
     */
    private int countWhere(SQLiteDatabase database, String whereColumn, String whereValue) {
        String where = String.format("%1$s = (?)", whereColumn);
        Cursor cursor = database.query(getTableName(), countColumns, where, new String[]{ whereValue }, null, null, null);

        int count = 0;
        try{
            cursor.moveToFirst();
            if(!cursor.isAfterLast()) {
                count = cursor.getInt(0);
            }
        }
        finally{
            cursor.close();
        }

        return count;
    }

    /**
     * Calls countWhere with the object's getTableName value as the column and its getWhereClause
     * value as the compared value; one or more matching rows give true.
     */
    protected final boolean exists2(SQLiteDatabase database, ObjType obj) {
        String column = obj.getTableName();
        String value = obj.getWhereClause();

        int count = countWhere(database, column, value);
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns false without touching the database when getById finds nothing in the cache or the
     * table. Listeners hear of the deletion before the row is removed.
     */
    public boolean deleteById(String id) {
        SQLiteDatabase database = helper.getWritableDatabase();

        ObjType obj = getById(id);
        if(obj == null) {
            //object was not available in local storage to be deleted
            return false;
        }

        evictFromCache(id);
        onDeleted(obj);

        String whereClause = getKeyColumn() + " = (?)";
        String[] whereArgs = new String[] { id };
        return deleteRows(database, getTableName(), whereClause, whereArgs);
    }

    /**
     * A null where clause returns false and deletes nothing, and null args become an empty array.
     * Otherwise it returns true however many rows the delete affected.
     */
    protected static boolean deleteRows(SQLiteDatabase database, String table, String whereClause, String[] whereArgs) {
        if(whereClause == null) {
            return false;
        }

        if(whereArgs == null) {
            whereArgs = new String[0];
        }

        database.delete(table, whereClause, whereArgs);

        return true;
    }

    /**
     * Builds comma-separated single-quoted SQL literals, doubling embedded single quotes; [x, o'k]
     * gives 'x','o''k'. A null element becomes 'null' through String.valueOf, and empty input
     * yields an empty string.
     */
    protected static String quoteList(Iterable<String> idValues) {
        StringBuilder quotedIdList = new StringBuilder();
        int idx = 0;

        for (String id : idValues) {
            String escapedId = String.valueOf(id).replace("'", "''");
            if (idx++ == 0) {
                quotedIdList.append("'").append(escapedId).append("'");
            } else {
                quotedIdList.append(",'").append(escapedId).append("'");
            }
        }

        return quotedIdList.toString();
    }

    /**
     * Inserts with CONFLICT_FAIL into the table named by obj.getKey(). A -1 row id or any
     * exception returns false with no hook or cache change. For a UsageEvent, the new row id is
     * stored as its event id before onInserted and caching run.
     */
    protected final boolean insertRow(SQLiteDatabase database, ObjType obj) {
        try {
            ContentValues values = obj.toContentValues();

            long rowId = database.insertWithOnConflict(obj.getKey(), null, values, SQLiteDatabase.CONFLICT_FAIL);
            if (rowId == -1) {
                return false;
            }

            if (obj instanceof UsageEvent) {
                ((UsageEvent) obj).setEventId(Long.toString(rowId));
            }

            onInserted(obj);
            cacheEntry(obj);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Updates rows whose obj.getTableName() column equals obj.getWhereClause(). Zero affected rows
     * or any exception returns false; only a positive count fires onUpdated and refreshes the
     * cache.
     */
    protected final boolean updateRow(SQLiteDatabase database, ObjType obj) {
        try {
            ContentValues newValues = obj.toUpdateValues();

            String table = obj.getKey();
            String where = String.format("%1$s = ?", obj.getTableName());
            String[] whereArgs = new String[]{obj.getWhereClause(),};
            long rows = database.updateWithOnConflict(table, newValues, where, whereArgs, SQLiteDatabase.CONFLICT_FAIL);

            if (rows <= 0) {
                return false;
            }

            onUpdated(obj);
            cacheEntry(obj);
            return true;
        } catch(Exception exception) {
            return false;
        }
    }

    public final Cursor queryRows(SQLiteDatabase database, String[] columns, String where, String[] whereValues, String orderBy) {
        return database.query(getTableName(), columns, where, whereValues, null, null, orderBy);
    }

    /**
     * A cache hit returns the very instance handed out before, so a caller that mutates it changes
     * what later callers see.
     */
    public final ObjType getById(String id) {
        ObjType obj = getCached(id);
        if(obj != null) {
            return obj;
        }

        return queryById(id);
    }

    /**
     * Matches getKeyColumn against id and returns null when there is no row or any exception
     * occurs, closing the cursor in every case. The loaded object is cached under its own
     * getWhereClause value.
     */
    private ObjType queryById(String id) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(getTableName(), null, getKeyColumn() + " = (?)", new String[]{id}, null, null, null);
            if(cursor.getCount() <= 0) {
                return null;
            }

            cursor.moveToFirst();
            ObjType newInstance = fromCursor(cursor);
            cacheEntry(newInstance);
            return newInstance;
        } catch(Exception exception) {
            return null;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    protected final void evictFromCache(String key) {
        cache.remove(key);
    }

    /**
     * Replaces any earlier entry for the same key, so the most recently written or loaded instance
     * wins.
     */
    private void cacheEntry(ObjType newInstance) {
        String key = new String(newInstance.getWhereClause());
        cache.put(key, new SoftReference<ObjType>(newInstance));
    }

    protected final ObjType getCached(String id){
        Reference<ObjType> reference = cache.get(id);
        if (reference != null) {
            final ObjType cached = reference.get();
            if (cached != null) {
                return cached;
            } else {
                evictFromCache(id);
            }
        }
        return null;
    }
}
