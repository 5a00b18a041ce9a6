/*
 * Sends the ids to subscribe and to unsubscribe as repeated addId and removeId params in one
 * request. UpdateSubscriptionsCallback then mirrors the change into the repository and delivers
 * null.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.JsonObjectRequest;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.HashSet;
import java.util.Set;

public class UpdateSubscriptionsAction extends DataManagerAction<Void> {
	
	Set<String> addIds;
	Set<String> removeIds;
	
	public UpdateSubscriptionsAction(Set<String> addIds, Set<String> removeIds) {
		super(null);
		
		// Null sets become empty ones, so the loops and the callback never see null; with both
		// sets empty, the request still goes out with no ids.
		this.addIds = addIds != null ? addIds : new HashSet<String>();
		this.removeIds = removeIds != null ? removeIds : new HashSet<String>();
	}

	@Override
	protected final void performRequest() {
		JsonObjectRequest request = new JsonObjectRequest("/channels/subscriptions");
		
		for (String id : addIds) {
			request.addParam("addId", id);
		}
		for (String id : removeIds) {
			request.addParam("removeId", id);
		}
		
		request.setListener(this.responseListener);
		request.setPriority(1);
		this.dataManager.getSessionManager().sendRequest(this.id, request);
	}
	
	ResponseListener responseListener = new UpdateSubscriptionsCallback(this);
	
}
