/*
 * Casts the reply to HappeningsResponse and delivers its results list as is, without copying or
 * filtering; errors become failures with their message.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class GetHappeningsNearbyCallback implements ResponseListener {
	
	final GetHappeningsNearbyAction action;
	
	GetHappeningsNearbyCallback(GetHappeningsNearbyAction action) {
		this.action = action;
	}

	@Override
	public final void onError(int errorResId) {
		action.failWithMessage(errorResId);
	}

	@Override
	public final void onSuccess(Object result) {
        HappeningsResponse response = (HappeningsResponse) result;
        // A null or empty results list is passed on unchanged.
        List<Aura> happeningsList = response.results;

        action.deliverResult(happeningsList);
	}
}
