package com.rentatix.rentatix.interfaces;

/**
 * Receives the tracker's error log entries; it is passed to setAugmentationErrorCallback.
 */
public interface AugmentationErrorCallback {

	void onTrackerError(int code, int level, String tag, String message);
 }
