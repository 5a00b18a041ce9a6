/*
 * Records a usage event in the repository. Augmentation log events go to logAugmentationEvent and
 * any other event goes to saveUsage. The action has no callback, and its onFinished and onFailed
 * overrides leave the outcome unused.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationLogEvent;

public final class LoadAugmentationAction extends DataManagerAction {
	
	private final UsageEvent augmentation;
	
	public LoadAugmentationAction(UsageEvent augmentation) {
		super(null);
		this.augmentation = augmentation;
	}

	@Override
	protected final void performRequest() {
		// Log this event with the repository
        if (augmentation instanceof AugmentationLogEvent) {
        	this.dataManager.getRepository().logAugmentationEvent((AugmentationLogEvent) augmentation, new ActionResultForwarder<Object>(this));
        } else {
        	this.dataManager.getRepository().saveUsage(augmentation, new ActionResultForwarder<Object>(this));
        }
	}

	@Override
	public final void onFinished(DataManagerAction action, Object result) {
		// do nothing
	}

	@Override
	public final void onFailed(DataManagerAction action, ActionErrorInfo error) {
		// do nothing
	}

}
