package com.rentatix.rentatix.trackerevents;

/**
 * Receives the tracker's events: worlds found and dropped, attaching finished, detaching started.
 */
public interface TrackerEventHandler {

	void onTrackerEvent(TrackerEvent event);
}
