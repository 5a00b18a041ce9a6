/*
 * Loads a pair of string id lists through the repository's loadCounts and forwards it, or the
 * error, to this action's callback.
 */
package com.rentatix.rentatix.actions;

import android.util.Pair;

import java.util.List;

public final class GetSubscriptionsAction extends DataManagerAction<Pair<List<String>, List<String>>> {
	
	public GetSubscriptionsAction() {
		this(null);
	}
	
	public GetSubscriptionsAction(ActionCallback<Pair<List<String>, List<String>>> callback) {
		super(callback);
	}

	@Override
	protected final void performRequest() {
		this.dataManager.getRepository().loadCounts(new ActionResultForwarder<Pair<List<String>, List<String>>>(this));
	}

}
