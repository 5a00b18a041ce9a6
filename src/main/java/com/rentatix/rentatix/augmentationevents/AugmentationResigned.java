/*
 * AugmentationEvent subtype with no data of its own; it only forwards its id to the base.
 */
package com.rentatix.rentatix.augmentationevents;

public class AugmentationResigned extends AugmentationEvent {
	public AugmentationResigned(String textId) {
		super(textId);
	}
}
