/*
 * Abstract AugmentationEvent subtype that adds nothing; subclasses pass their id straight to the
 * base.
 */
package com.rentatix.rentatix.augmentationevents;

public abstract class AugmentationAction extends AugmentationEvent {
	public AugmentationAction(String textId) {
		super(textId);
	}
}
