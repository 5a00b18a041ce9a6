/*
 * Keeps list requests going: each finished current list request with a non-empty result starts
 * another request for the returned ids. The chain ends when a result is empty or a request fails.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.GetChannelsByIdsAction;

import java.util.List;

final class SecondaryListCallback implements ActionCallback {
	final AugmentationLoader2 loader;

	SecondaryListCallback(AugmentationLoader2 loader) {
		this.loader = loader;
	}

	/**
	 * Clearing listRequest lets a later nearby result start a new chain.
	 */
	public void onFailed(DataManagerAction action, ActionErrorInfo reason) {
		loader.listRequest = null;
	}

	/**
	 * Example: a result of [a, b] from the current request starts a request for [a, b]. An empty
	 * result clears listRequest, and the check below then ends the chain. Results from a request
	 * that is no longer current are dropped.
	 */
	public void onFinished(DataManagerAction action, Object result) {
		DataManagerAction request = action;
		@SuppressWarnings("unchecked") List<String> idList = (List<String>) result;

		if (idList.isEmpty()) {
			loader.listRequest = null;
		}

		if (loader.listRequest == null || loader.listRequest != request) {
			return;
		}

		loader.listRequest = new GetChannelsByIdsAction(idList, this);
		DataManager.get().runAction(loader.listRequest);
	}
}
