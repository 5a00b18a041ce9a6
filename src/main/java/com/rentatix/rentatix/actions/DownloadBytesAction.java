/*
 * Downloads raw bytes for an image id and forwards the result or error to the action through
 * ActionResultForwarder.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.BytesRequest;

public class DownloadBytesAction extends DataManagerAction<byte[]> {
	
	private final String imageId;
	private final boolean highPriority;
	
	/**
	 * Passes a null callback, as the other actions built without one do.
	 */
	public DownloadBytesAction(String imageId,  boolean highPriority) {
		this(imageId, highPriority, null);
	}
	
	public DownloadBytesAction(String imageId, boolean highPriority, ActionCallback<byte[]> callback) {
		super(callback);
		this.imageId = imageId;
		this.highPriority = highPriority;
	}
	
	@Override
	protected final void performRequest() {
        BytesRequest request = new BytesRequest(imageId);
        request.setListener(new ActionResultForwarder<byte[]>(this));
        // High-priority downloads are sent with priority 5, others with 2.
        request.setPriority(highPriority ? 5
        								 : 2);
        this.dataManager.getSessionManager().sendRequest(this.id, request);
	}

}
