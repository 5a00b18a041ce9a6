/*
 * Sends a FileDownloadRequest built from the augmentation id and name, and forwards its string
 * result or error to this action.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.FileDownloadRequest;

public class RenameAugmentationAction extends DataManagerAction<String> {
	
	private final String augmentationId;
	private final String name;
	private final boolean published;
	
	public RenameAugmentationAction(String augmentationId, String name,  boolean published) {
		super(null);
		this.augmentationId = augmentationId;
		this.name = name;
		this.published = published;
	}
	
	@Override
	protected final void performRequest() {
        FileDownloadRequest request = new FileDownloadRequest(augmentationId, name);
        request.setListener(new ActionResultForwarder<String>(this));
        // Published augmentations go at priority 5, others at 2.
        request.setPriority(published ? 5
        							  : 2);
        this.dataManager.getSessionManager().sendRequest(this.id, request);
	}

}
