/*
 * Single-method callback that receives any augmentation event typed as the base class
 * AugmentationEvent.
 */
package com.rentatix.rentatix.augmentationevents;

public interface AugmentationEventHandler {
	void onAugmentationEvent(AugmentationEvent event);
}
