/*
 * UsageEvent subtype that is built either from a Cursor row or from its fields, both passed
 * straight to UsageEvent, and reports its event class as 1. A static helper formats log entries as
 * JSON strings.
 */
package com.rentatix.rentatix.augmentationevents;

import android.database.Cursor;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.UsageEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class AugmentationLogEvent extends UsageEvent {
	public AugmentationLogEvent(Cursor cursor) {
		super(cursor);
	}

	public AugmentationLogEvent(int creationTime, String textId, String augmentationId, String augmentationName, LatLong where) {
		super(creationTime, textId, augmentationId, augmentationName, where);
	}

	@Override
	protected final int getEventClass() {
		return 1;
	}

	/**
	 * For example, ("net", "timeout", 3) gives an object with logLevel 3, tag net and log timeout;
	 * a JSONException yields "{}" instead.
	 */
	public static String buildLogJson(String tag, String message, int logLevel) {
		JSONObject json = new JSONObject();

		try {
			json.put("logLevel", logLevel);
			json.put("tag", tag);
			json.put("log", message);
		} catch (JSONException e) {
			return "{}";
		}

		return json.toString();
	}
}
