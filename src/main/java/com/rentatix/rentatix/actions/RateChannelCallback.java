/*
 * After the server accepts a rating, it requests a sync and then delivers the channel id; errors
 * become failures with their message.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.application.SyncScheduler;
import com.rentatix.rentatix.requests.ResponseListener;

final class RateChannelCallback implements ResponseListener {
	
	final RateChannelAction action;
	
	RateChannelCallback(RateChannelAction action) {
		this.action = action;
	}

	@Override
	public final void onError(int errorResId) {
		action.failWithMessage(errorResId);
	}

	@Override
	public final void onSuccess(Object result) {
    	SyncScheduler.requestSync();
    	action.deliverResult(action.channelId);
	}

}
