/*
 * Finishes the server fallback of GetChannelAction. It saves every channel in the listing to the
 * repository with no callback, then delivers the first one in the map's value order, since the
 * request asked for a single channel id.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.repository.ChannelListing;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.ArrayList;
import java.util.List;

final class GetChannelFromListCallback implements ResponseListener {
	
	final GetChannelAction action;
	
	GetChannelFromListCallback(GetChannelAction action) {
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

        action.deliverResult(channelList.get(0));
	}
}
