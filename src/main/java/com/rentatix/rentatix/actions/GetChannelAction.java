/*
 * Loads a channel from the repository first, through channelCallback. When that yields null,
 * GetChannelCallback falls back to a server fetch whose reply goes to repositoryCallback. Both
 * listeners share this action's channelId and id.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.requests.ResponseListener;

public class GetChannelAction extends DataManagerAction<Channel> {
	
	final String channelId;
	
	public GetChannelAction(String channelId) {
		super(null);
		this.channelId = channelId;
	}
	
	public GetChannelAction(String channelId, ActionCallback<Channel> callback) {
		super(callback);
		this.channelId = channelId;
	}

	@Override
	protected final void performRequest() {
        this.dataManager.getRepository().loadChannel(this.channelId, this.channelCallback);
	}
	
    final ResponseListener channelCallback = new GetChannelCallback(this);

    final ResponseListener repositoryCallback = new GetChannelFromListCallback(this);
}
