/*
 * Sends an edit for an existing augmentation. Its id and revision go as params and the new data
 * goes as an attachment named augData. Once the server replies, EditAugmentationCallback reads the
 * augmentation field to check local storage.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.data.RequestBodySource;
import com.rentatix.rentatix.requests.ResponseListener;
import com.rentatix.rentatix.requests.VoidRequest;

public class EditAugmentationAction extends DataManagerAction<String> {
	
	/**
	 * Package-visible because EditAugmentationCallback reads its link id and alias after success.
	 */
	final Augmentation augmentation;
	private final RequestBodySource augData;
	
	public EditAugmentationAction(Augmentation augmentation,
								  RequestBodySource augData) {
		this(augmentation, augData, null);
	}
	
	public EditAugmentationAction(Augmentation augmentation,
			  					  RequestBodySource augData,
			  					  ActionCallback<String> callback) {
		super(callback);
		this.augmentation = augmentation;
		this.augData = augData;
	}

	@Override
	protected final void performRequest() {
        VoidRequest request = new VoidRequest("/augmentation/edit");
        request.addParam("_id", augmentation.getAugId());
        request.addParam("_rev", augmentation.getAugRevId());
        request.putAttachment("augData", augData);
        request.setListener(this.responseListener);
        request.setPriority(2);
        this.dataManager.getSessionManager().sendRequest(this.id, request);
	}
	
	/**
	 * The callback holds this action, so the reply is handled with the same augmentation that
	 * built the request.
	 */
	private final ResponseListener responseListener = new EditAugmentationCallback(this);

}
