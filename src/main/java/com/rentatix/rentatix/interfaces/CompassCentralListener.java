package com.rentatix.rentatix.interfaces;

/**
 * Receives the readings of the compass sensor listener.
 */
public interface CompassCentralListener {
}
