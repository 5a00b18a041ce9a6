/*
 * Builds AugmentationFlags from the nested augType object of the counts reply and delivers them; a
 * network error is passed through with its message.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AugmentationFlags;
import com.rentatix.rentatix.requests.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class GetAugmentationCountsCallback implements ResponseListener {
	
	final GetAugmentationCountsAction action;
	
	GetAugmentationCountsCallback(GetAugmentationCountsAction action) {
		this.action = action;
	}

	@Override
	public final void onError(int errorResId) {
		action.failWithMessage(errorResId);
	}

	@Override
	public final void onSuccess(Object result) {
        try {
			JSONObject counts = ((JSONObject)result).getJSONObject("augType");
	        AugmentationFlags flags = new AugmentationFlags(counts);
	        action.deliverResult(flags);
		} catch (JSONException e) {
			action.failWithMessage(R.string.rentatix_basicDownloadManagerError);
		}
	}

}
