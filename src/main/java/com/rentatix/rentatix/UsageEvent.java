/*
 * Storable record of one usage event: type, JSON data, user, position, time and a repeat count. An
 * event is built either fresh, stamped with the current time, or from a database cursor row.
 * toContentValues and toUpdateValues turn it into database values, and toJson turns it into a JSON
 * object that also carries VERSION.
 */
package com.rentatix.rentatix;

import android.content.ContentValues;
import android.database.Cursor;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.Storable;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageEvent
    implements Storable
{

    public UsageEvent(int eventType, String eventData, String userName, String userId, LatLong location)
    {
        eventId = null;
        latitude = 0.0D;
        longitude = 0.0D;
        this.eventType = eventType;
        // Null data becomes the text of an empty JSON object, so toJson has something to parse.
        if(eventData == null)
            eventData = (new JSONObject()).toString();
        this.eventData = eventData;
        // Seconds since the epoch
        eventTime = java.lang.Long.valueOf(Calendar.getInstance().getTimeInMillis() / 1000L).doubleValue();
        this.userName = userName;
        this.userId = userId;
        // Without a location the coordinates stay 0.0, 0.0.
        if(location != null)
        {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        repeatCount = 1;
    }

    public UsageEvent(Cursor cursor)
    {
        eventId = null;
        latitude = 0.0D;
        longitude = 0.0D;
        // Each column is looked up by name, so the row must contain all nine read here; eventClass
        // is written but not read back here.
        eventId = cursor.getString(cursor.getColumnIndex("eventId"));
        eventType = cursor.getInt(cursor.getColumnIndex("eventType"));
        eventTime = cursor.getDouble(cursor.getColumnIndex("eventTime"));
        eventData = cursor.getString(cursor.getColumnIndex("eventData"));
        userName = cursor.getString(cursor.getColumnIndex("userName"));
        userId = cursor.getString(cursor.getColumnIndex("userId"));
        latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        repeatCount = cursor.getInt(cursor.getColumnIndex("repeatCount"));
    }

    public final int getEventType()
    {
        return eventType;
    }

    public final String getEventId()
    {
        return eventId;
    }

    public final void setEventId(String eventId)
    {
        this.eventId = eventId;
    }

    public final String getKey()
    {
        return "usages";
    }

    public final ContentValues toContentValues()
    {
        // Insert values: the update set plus eventId.
        ContentValues values = toUpdateValues();
        values.put("eventId", eventId);
        return values;
    }

    public final ContentValues toUpdateValues()
    {
        // eventId is left out, so an update leaves the stored eventId unchanged; eventClass comes
        // from getEventClass, which subclasses may override.
        ContentValues values = new ContentValues();
        values.put("eventType", Integer.valueOf(eventType));
        values.put("eventData", eventData);
        values.put("eventTime", Double.valueOf(eventTime));
        values.put("userName", userName);
        values.put("userId", userId);
        values.put("latitude", Double.valueOf(latitude));
        values.put("longitude", Double.valueOf(longitude));
        values.put("eventClass", Integer.valueOf(getEventClass()));
        values.put("repeatCount", Integer.valueOf(repeatCount));
        return values;
    }

    public final String getTableName()
    {
        return "eventId";
    }

    public final String getWhereClause()
    {
        return eventId;
    }

    public final JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            // Parsed first: if eventData is not valid JSON, the exception is swallowed below and
            // an empty object is returned.
            JSONObject eventDataJson = new JSONObject(eventData);
            json.put("eventId", eventId);
            // timestamp stays a number, while type, coordinates and repeat count go out as
            // strings.
            json.put("timestamp", eventTime);
            json.put("eventData", eventDataJson);
            json.put("eventType", Integer.toString(eventType));
            json.put("userName", userName);
            json.put("userId", userId);
            json.put("latitude", Double.toString(latitude));
            json.put("longitude", Double.toString(longitude));
            json.put("version", VERSION);
            // repeatCount appears only above 1, so a single occurrence omits it.
            if(repeatCount > 1)
                json.put("repeatCount", Integer.toString(repeatCount));
        }
        catch(JSONException e)
        {
        }
        return json;
    }

    /**
     * Base events report class 0; the value goes into the eventClass column.
     */
    protected int getEventClass()
    {
        return 0;
    }

    public final void setRepeatCount(int repeatCount)
    {
        this.repeatCount = repeatCount;
    }

    /**
     * AppConfig.version followed by a fixed suffix, computed once when the class loads.
     */
    public static final String VERSION = (new StringBuilder(String.valueOf(AppConfig.version))).append(".1000057.90").toString();
    /**
     * The same ten columns that toContentValues writes.
     */
    public static final String FIELD_NAMES[] = {
        "eventType", "eventData", "eventId", "eventTime", "userName", "userId", "latitude", "longitude", "eventClass", "repeatCount"
    };
    private static final TagLogger log = new TagLogger("Usages");
    private final String userName;
    private final String userId;
    private String eventId;
    private final int eventType;
    private final double eventTime;
    private final String eventData;
    private double latitude;
    private double longitude;
    private int repeatCount;

}
