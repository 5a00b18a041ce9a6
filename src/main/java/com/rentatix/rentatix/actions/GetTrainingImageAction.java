/*
 * Downloads a world's training image as bytes. The reply goes straight to the caller's
 * ResponseListener rather than through this action's own callback, which is always null.
 */
package com.rentatix.rentatix.actions;

import android.graphics.Bitmap;
import android.net.Uri;

import com.rentatix.rentatix.requests.BytesRequest;
import com.rentatix.rentatix.requests.ResponseListener;

public final class GetTrainingImageAction extends DataManagerAction<Bitmap> {
	
	private String worldId;
	private ResponseListener callback;

	public GetTrainingImageAction(String worldId, ResponseListener callback) {
		super(null);
		this.worldId = worldId;
		this.callback = callback;
	}

	@Override
	protected final void performRequest() {
		BytesRequest request = new BytesRequest(trainingImageUrl(this.worldId));
        request.setListener(this.callback);
        request.setPriority(2);
        this.dataManager.getSessionManager().sendRequest(this.id, request);
	}
	
	/**
	 * The base comes from the rentatix.server system property or a default. path() replaces any
	 * existing path, so worldId w1 gives /world/getTrainingImage?worldId=w1 on that host.
	 */
	public static String trainingImageUrl(String worldId) {
        Uri.Builder builder = Uri.parse(System.getProperty("rentatix.server", "https://phone.arservice.example"))
			.buildUpon().path("/world/getTrainingImage");
		
		builder.appendQueryParameter("worldId", worldId);
        return builder.build().toString();
	}
}
