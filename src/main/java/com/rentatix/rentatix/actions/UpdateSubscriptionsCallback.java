/*
 * Applies a confirmed subscription change locally. Added ids get the SUBSCRIBED flag and removed
 * ids lose it. Both sets then go to setSubscribed before a null result is delivered.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.repository.ChannelManager;
import com.rentatix.rentatix.repository.ChannelRepository;
import com.rentatix.rentatix.requests.ResponseListener;

final class UpdateSubscriptionsCallback implements ResponseListener {
	
	final UpdateSubscriptionsAction action;
	
	UpdateSubscriptionsCallback(UpdateSubscriptionsAction action) {
		this.action = action;
	}

	@Override
	public final void onError(int errorResId) {
		action.failWithMessage(errorResId);
	}

	@Override
	public final void onSuccess(Object result) {
        // Update subscription state
        ChannelRepository repository = action.dataManager.getRepository();
        // An id found in both sets is passed to setFlags first and to clearFlags second.
        repository.setFlags(action.addIds, ChannelManager.ChannelFlags.SUBSCRIBED);
        repository.clearFlags(action.removeIds, ChannelManager.ChannelFlags.SUBSCRIBED);

        repository.setSubscribed(action.addIds, action.removeIds);          
        
        action.deliverResult(null);
	}
}
