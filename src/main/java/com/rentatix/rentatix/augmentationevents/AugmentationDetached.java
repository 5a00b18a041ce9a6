/*
 * AugmentationEvent subtype with no data of its own; it only forwards its id to the base.
 */
package com.rentatix.rentatix.augmentationevents;

public class AugmentationDetached extends AugmentationEvent {
	public AugmentationDetached(String textId) {
		super(textId);
	}
}
