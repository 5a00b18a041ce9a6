/*
 * AugmentationEvent subtype that holds a private message and permanence flag beside the id it
 * passes to the base.
 */
package com.rentatix.rentatix.augmentationevents;

public class AugmentationErrorEvent extends AugmentationEvent {
	private String message;
	private boolean isPermanent;

	public AugmentationErrorEvent(String textId) {
		super(textId);
	}
}
