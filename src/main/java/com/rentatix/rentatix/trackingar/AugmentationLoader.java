package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.application.TagLogger;

/**
 * Starts loading an augmentation on a background thread.
 */
public class AugmentationLoader {

	private static final TagLogger log = new TagLogger("TrAugLoader");

	
	
	public void loadAugmentation(long auraId) {
		
		AugmentationLoadThread thread = new AugmentationLoadThread(this, auraId);
		thread.start();
	}
}
