/*
 * Base for every event in this package: it carries the augmentation id fixed at construction, read
 * by getAugID, and an int type read by getType.
 */
package com.rentatix.rentatix.augmentationevents;

public abstract class AugmentationEvent {
	private final String augID;
	private int type;

	public AugmentationEvent(String augId) {
		this.augID = augId;
	}

	public final String getAugID() {
		return augID;
	}

	public final int getType() {
		return type;
	}
}
