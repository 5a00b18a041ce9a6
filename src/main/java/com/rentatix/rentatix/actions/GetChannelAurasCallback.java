/*
 * Updates every aura in the mapped response from the requesting channel, in place, and delivers
 * that same list; errors become failures with their message.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.ResponseListener;

final class GetChannelAurasCallback implements ResponseListener {
	
	final GetChannelAurasAction action;
	
	GetChannelAurasCallback(GetChannelAurasAction action) {
		this.action = action;
	}

	@Override
	public final void onError(int errorResId) {
		action.failWithMessage(errorResId);
	}

	@Override
	public final void onSuccess(Object result) {
        ChannelAurasResponse response = (ChannelAurasResponse) result;
        // An empty results list is delivered empty, with no updates.
        for(int i = 0; i < response.results.size(); i++) {
        	response.results.get(i).updateFromChannel(action.channel);
        }
        action.deliverResult(response.results);
	}
	
}
