/*
 * Final step of aura removal. It stops the tracker, syncs the engine with the action's world id
 * and the first id in the reply, and restarts tracking through TrackerStartRunnable. It then
 * requests a sync and delivers the link id.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.application.SyncScheduler;
import com.rentatix.rentatix.interfaces.AugmentationEngine;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.Arrays;
import java.util.List;

final class UntrackAuraListener implements ResponseListener{
	final RemoveAuraAction action;

	UntrackAuraListener(RemoveAuraAction action) {
		this.action = action;
	}

	@Override
	public final void onError(int messageId) {
		this.action.failWithMessage(messageId);
	}

	@Override
	public final void onSuccess(Object json) {
		@SuppressWarnings("unchecked")
		List<String> deletedVideos = (List<String>) json;
		// The reply must be a list of strings. Only the first entry is used, so an empty list
		// throws here.
		final String augId = deletedVideos.get(0);
		final AugmentationEngine tracker = this.action.dataManager.getStorage();
		// The tracker is stopped before the sync; the runnable starts it again when the sync runs
		// it.
		tracker.trackerStop();
		tracker.syncAugmentations(Arrays.asList(this.action.worldId),
				Arrays.asList(augId), new TrackerStartRunnable(this, tracker) );
		SyncScheduler.requestSync();
		this.action.deliverResult(this.action.linkId);
	}
}
