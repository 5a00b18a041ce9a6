/*
 * Requests the JSON array of failed anywhere auras at priority 4. GetFailedAnywheresCallback
 * extracts their world ids into the list of strings this action delivers.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.JsonArrayRequest;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

public final class GetFailedAnywheresAction extends DataManagerAction<List<String>> {
	
	public GetFailedAnywheresAction() {
		this(null);
	}
	
	public GetFailedAnywheresAction(ActionCallback<List<String>> callback) {
		super(callback);
	}

	@Override
	protected final void performRequest() {
        JsonArrayRequest request = new JsonArrayRequest("/phone/getFailedAnywheres");
        request.setListener(this.responseListener);
        request.setPriority(4);
        this.dataManager.getSessionManager().sendRequest(this.id, request);
	}
	
	/**
	 * Bound to this action for the callback's deliverResult and fail calls.
	 */
	private final ResponseListener responseListener = new GetFailedAnywheresCallback(this);

}
