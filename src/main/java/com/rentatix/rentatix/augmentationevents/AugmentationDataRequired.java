/*
 * AugmentationEvent subtype holding a data id, a data URL, a preload flag and an int type code,
 * all exposed read-only through getters.
 */
package com.rentatix.rentatix.augmentationevents;

import com.rentatix.rentatix.application.AugmentationType;

public class AugmentationDataRequired extends AugmentationEvent {
	private String augDataId;
	private int augType;
	private String augDataUrl;
	private boolean preload;

	public AugmentationDataRequired(String textId) {
		super(textId);
	}

	public final String getAugDataId() {
		return augDataId;
	}

	/**
	 * Converts the stored int through AugmentationType.fromValue on each call.
	 */
	public final AugmentationType getAugmentationType() {
		return AugmentationType.fromValue(augType);
	}

	public final String getAugDataUrl() {
		return augDataUrl;
	}

	public final boolean isPreload() {
		return preload;
	}
}
