/*
 * Empty subclass of TrackerEvent that adds no fields or behaviour.
 */
package com.rentatix.rentatix.trackerevents;

public class FinishedAttachingEvent extends TrackerEvent {

}
