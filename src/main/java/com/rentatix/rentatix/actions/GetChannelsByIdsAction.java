package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.repository.ChannelListing;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

/**
 * Fetches up to five channels by id, saves them to the repository, and delivers the requested id
 * list.
 */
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
        int limit = Math.min(this.maxChannels, this.channelIds.size());
        // subList is a view, not a copy: clearing it later also removes these entries from
        // channelIds.
        limitedIds = this.channelIds.subList(0, limit);

        MappedRequest request = new MappedRequest("/channels/getAll", this.dataManager.getMapper(), ChannelListing.class);
        request.addParam("includeImages", "true");

        LatLong location = this.dataManager.getLocationTracker().getLastLocation();
        if (location != null) {
        	request.addParam("latitude", location.getLatitude());
        	request.addParam("longitude", location.getLongitude());
        }

        // Each id is added as a repeated "channelId" parameter.
        for(String channelId : limitedIds) {
            request.addParam("channelId", channelId);
        }
        request.setListener(this.responseListener);
        request.setPriority(4);
        this.dataManager.getNetwork().send(this.id, request);
	}
	
	ResponseListener responseListener = new GetChannelsByIdsCallback(this);
}
