/*
 * Handles the result of the loader's nearby request: a failure schedules a delayed retry, and a
 * non-empty id list starts the first list request.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;

import java.util.List;

final class NearbyListCallback implements ActionCallback {
	final AugmentationLoader2 loader;

	NearbyListCallback(AugmentationLoader2 loader) {
		this.loader = loader;
	}

	/**
	 * Failures of any action other than the current one are ignored. Clearing locationRequest
	 * before posting lets the delayed retry pass the pending-request check.
	 */
	public void onFailed(DataManagerAction action, ActionErrorInfo reason) {
		if (loader.locationRequest == null || action != loader.locationRequest) {
			return;
		}

		loader.locationRequest = null;
		DataManager.get().getHandler().postDelayed(new RetryRunnable(this), 10000L);
	}

	/**
	 * locationRequest is cleared whichever action finished; an empty id list, or a list request
	 * that is already running, starts nothing.
	 */
	public void onFinished(DataManagerAction action, Object result) {
		@SuppressWarnings("unchecked") List<String> augIdList = (List<String>) result;

		loader.locationRequest = null;

		if (augIdList.isEmpty() || loader.listRequest != null) {
			return;
		}

		loader.listRequest = new com.rentatix.rentatix.actions.GetChannelsByIdsAction(augIdList, loader.secondaryCallback);
		DataManager.get().runAction(loader.listRequest);
	}
}
