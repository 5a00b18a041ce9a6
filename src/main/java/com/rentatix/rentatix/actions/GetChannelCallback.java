/*
 * Handles the repository lookup for GetChannelAction. A non-null result is delivered directly as
 * the channel. A null result leads to a /channels/getAll request for just this channel id, with
 * images and the device location when known, and its reply goes to the action's
 * repositoryCallback.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.repository.ChannelListing;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

final class GetChannelCallback implements ResponseListener {

	final GetChannelAction action;

	GetChannelCallback(GetChannelAction action) {
		this.action = action;
	}

	@Override
	public final void onError(int errorResId) {
		action.failWithMessage(errorResId);
	}

	@Override
    public final void onSuccess(Object result) {

        if (result != null) {
        	action.deliverResult((Channel)result);
        } else {
        	MappedRequest request = new MappedRequest("/channels/getAll", 
        											  action.dataManager.getJsonMapper(), 
        											  ChannelListing.class);
            request.addParam("includeImages", "true");
            LatLong location = action.dataManager.getTrackingManager().getLatLong();
            // Location is optional; without a fix the request leaves out latitude and longitude.
            if (location != null) {
            	request.addParam("latitude", location.getLatitude());
            	request.addParam("longitude", location.getLongitude());
            }
            request.addParam("channelId", action.channelId);
            request.setListener(action.repositoryCallback);
            request.setPriority(1);
            // Sent under the same action id, so the fallback stays part of this action.
            action.dataManager.getSessionManager().sendRequest(action.id, request);
        }
    }
}
