/*
 * Loads the channels from the repository that match the given ChannelManager flags and forwards
 * the list or the error to this action's callback.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.repository.ChannelManager;

import java.util.List;

public final class GetChannelsByFlagsAction extends DataManagerAction<List<Channel>> {
	
	private final ChannelManager.ChannelFlags flags;
	
	public GetChannelsByFlagsAction(ChannelManager.ChannelFlags flags, ActionCallback<List<Channel>> callback) {
		super(callback);
		this.flags = flags;
	}

	@Override
	protected final void performRequest() {
		this.dataManager.getRepository().loadByFlags(this.flags, new ActionResultForwarder<List<Channel>>(this));
	}

}
