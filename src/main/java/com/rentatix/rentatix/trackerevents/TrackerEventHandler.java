package com.rentatix.rentatix.trackerevents;

/**
 * Empty interface; declares no callbacks.
 */
public interface TrackerEventHandler {

}
