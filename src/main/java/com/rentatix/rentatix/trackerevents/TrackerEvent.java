/*
 * Abstract base the tracker event classes extend; holds one private int.
 */
package com.rentatix.rentatix.trackerevents;

public abstract class TrackerEvent {

	private int type;

}
