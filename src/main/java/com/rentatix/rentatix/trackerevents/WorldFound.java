/*
 * Tracker event carrying a world id, exposed read-only through getWorldId.
 */
package com.rentatix.rentatix.trackerevents;

public class WorldFound extends TrackerEvent {

	private String worldId;

    public final String getWorldId() {
		return worldId;
	}



}
