/*
 * AugmentationEvent subtype that holds a private double timestamp beside the id it passes to the
 * base.
 */
package com.rentatix.rentatix.augmentationevents;

public class AugmentationSeekEvent extends AugmentationEvent {
	private double timestamp;

	public AugmentationSeekEvent(String textId) {
		super(textId);
	}
}
