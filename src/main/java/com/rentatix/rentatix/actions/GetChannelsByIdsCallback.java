/*
 * Saves every returned channel to the repository, clears the window of sent ids, and delivers
 * channelIds. With 7 ids and 5 sent, clearing leaves the 2 unsent ids, which are what the caller
 * receives.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.repository.ChannelListing;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.ArrayList;
import java.util.List;

final class GetChannelsByIdsCallback implements ResponseListener {
	
	final GetChannelsByIdsAction action;
	
	GetChannelsByIdsCallback(GetChannelsByIdsAction action) {
		this.action = action;
	}

	@Override
	public final void onError(int errorResId) {
		action.failWithMessage(errorResId);
	}

	@Override
	public final void onSuccess(Object result) {
        ChannelListing listing = (ChannelListing)result;
        List<Channel> channelList = new ArrayList<Channel>(listing.channels.values());
        action.dataManager.getRepository().saveChannels(channelList, null);

        // Clearing needs the caller's list to support removal.
        action.limitedIds.clear();
        action.deliverResult(action.channelIds);
	}

}
