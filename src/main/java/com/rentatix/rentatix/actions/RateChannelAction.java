/*
 * Sends a rating for a channel to the server at priority 1. On success, RateChannelCallback
 * requests a sync and delivers the rated channel id.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.ResponseListener;
import com.rentatix.rentatix.requests.VoidRequest;

public class RateChannelAction extends DataManagerAction<String> {
	
	/**
	 * Package-visible so the callback can return it as the result.
	 */
	final String channelId;
	private final float rating;

	public RateChannelAction(String channelId, float rating) {
		super(null);
		this.channelId = channelId;
		this.rating = rating;
	}
	
    @Override
    protected final void performRequest() {
        VoidRequest request = new VoidRequest("/channels/rate");
        request.addParam("channelId", this.channelId);
        // The float is sent as given, with no range check here.
        request.addParam("rating", this.rating);
        
    	request.setListener(this.responseListener);
        request.setPriority(1);
        this.dataManager.getSessionManager().sendRequest(this.id, request);
    }

 	private final ResponseListener responseListener = new RateChannelCallback(this);
}
