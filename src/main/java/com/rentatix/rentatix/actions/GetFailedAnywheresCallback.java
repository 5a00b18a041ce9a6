/*
 * Turns the JSON array into a list of ids by taking each element's world object and its _id
 * string, in array order, then delivers that list.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GetFailedAnywheresCallback implements ResponseListener {
	
	final GetFailedAnywheresAction action;
	
	GetFailedAnywheresCallback(GetFailedAnywheresAction action) {
		this.action = action;
	}

	@Override
	public final void onError(int errorResId) {
		action.failWithMessage(errorResId);
	}

	@Override
	public final void onSuccess(Object result) {
        try {
			List<String> failedAnywhereIds = new ArrayList<String>();
			JSONArray jsonArray = (JSONArray) result;
			// Example: [{"world":{"_id":"a"}},{"world":{"_id":"b"}}] yields ["a","b"]; an empty
			// array yields an empty list.
			for (int i = 0; i < jsonArray.length(); i++) {
			    JSONObject auraWrapper = jsonArray.getJSONObject(i);
			    JSONObject auraJSON = auraWrapper.getJSONObject("world");
			    String auraId = auraJSON.getString("_id");
			    failedAnywhereIds.add(auraId);
			}
			
			action.deliverResult(failedAnywhereIds);
		} catch (JSONException e) {
			action.fail(R.string.rentatix_basicDownloadManagerError);
		}
	}
}
