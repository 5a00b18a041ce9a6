/*
 * Fetches augmentation counts as a JSON object at priority 1, and GetAugmentationCountsCallback
 * turns its augType object into AugmentationFlags.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.application.AugmentationFlags;
import com.rentatix.rentatix.requests.JsonObjectRequest;
import com.rentatix.rentatix.requests.ResponseListener;

public final class GetAugmentationCountsAction extends DataManagerAction<AugmentationFlags> {
	
	public GetAugmentationCountsAction() {
		super(null);
	}
	
	public GetAugmentationCountsAction(ActionCallback<AugmentationFlags> callback) {
		super(callback);
	}

	@Override
	protected final void performRequest() {
        JsonObjectRequest request = new JsonObjectRequest("/augmentation/counts");
        request.setListener(responseListener);
        request.setPriority(1);
        this.dataManager.getSessionManager().sendRequest(this.id, request);
	}
	
	/**
	 * Bound to this action, so the parsed flags are delivered through it.
	 */
	private final ResponseListener responseListener = new GetAugmentationCountsCallback(this);

}
