/*
 * AugmentationEvent subtype with no data of its own; it only forwards its id to the base.
 */
package com.rentatix.rentatix.augmentationevents;

public class AugmentationStarted extends AugmentationEvent {
	public AugmentationStarted(String textId) {
		super(textId);
	}
}
