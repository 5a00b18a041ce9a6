/*
 * Fetches channel details from the server for at most five of the given ids per request, adding
 * each as a repeated channelId param. The callback saves the returned channels and removes the
 * sent ids from the caller's list through the limitedIds view.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.repository.ChannelListing;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

public final class GetChannelsByIdsAction extends DataManagerAction<List<String>> {
	
	final List<String> channelIds;
	private final int maxChannels;
	List<String> limitedIds;
	
	public GetChannelsByIdsAction(List<String> channelIds, ActionCallback<List<String>> callback) {
		super(callback);
		this.channelIds = channelIds;
		this.maxChannels = 5;
	}

	@Override
	protected final void performRequest() {
        // Example: 7 ids give a limit of 5, so ids 0 to 4 are sent; 3 ids give a limit of 3 and
        // all are sent.
        int limit = Math.min(this.maxChannels, this.channelIds.size());
        // subList is a view backed by channelIds, so clearing it later removes these ids from
        // channelIds itself.
        limitedIds = this.channelIds.subList(0, limit);

        MappedRequest request = new MappedRequest("/channels/getAll", this.dataManager.getJsonMapper(), ChannelListing.class);
        request.addParam("includeImages", "true");

        LatLong location = this.dataManager.getTrackingManager().getLatLong();
        if (location != null) {
        	request.addParam("latitude", location.getLatitude());
        	request.addParam("longitude", location.getLongitude());
        }

        for(String channelId : limitedIds) {
            request.addParam("channelId", channelId);
        }
        request.setListener(this.responseListener);
        request.setPriority(4);
        this.dataManager.getSessionManager().sendRequest(this.id, request);
	}
	
	ResponseListener responseListener = new GetChannelsByIdsCallback(this);
}
