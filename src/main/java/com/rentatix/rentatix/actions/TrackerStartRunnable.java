/*
 * Restarts the tracker when run. UntrackAuraListener passes it to syncAugmentations so tracking
 * resumes after the sync it stopped for.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.interfaces.AugmentationEngine;

final class TrackerStartRunnable implements Runnable {
	final UntrackAuraListener		parent;
	final AugmentationEngine	tracker;
	TrackerStartRunnable(UntrackAuraListener parent, AugmentationEngine tracker) {
		this.parent = parent;
		this.tracker = tracker;
	}
	@Override
	public final void run() {
		tracker.trackerStart();
	}
}
