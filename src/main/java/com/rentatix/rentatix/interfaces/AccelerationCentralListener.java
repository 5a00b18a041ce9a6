package com.rentatix.rentatix.interfaces;

/**
 * Receives the readings of the acceleration sensor listener.
 */
public interface AccelerationCentralListener {
}
