/*
 * Loads the channel whose id equals the session's user id from the repository and forwards it, or
 * the error, to this action.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;

public final class GetCurrentChannelAction extends DataManagerAction<Channel> {
	
	public GetCurrentChannelAction() {
		super(null);
	}
	
	public GetCurrentChannelAction(ActionCallback<Channel> callback) {
		super(callback);
	}

	@Override
	protected final void performRequest() {
		String userId = this.dataManager.getSessionManager().getUserId();
		this.dataManager.getRepository().loadChannelById(userId, new ActionResultForwarder<Channel>(this));
	}

}
