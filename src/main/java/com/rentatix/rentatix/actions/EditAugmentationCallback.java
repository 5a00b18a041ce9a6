/*
 * On success, the edit counts only if storage already holds an augmentation under the link id.
 * Then the link id alias is delivered; otherwise the action fails with the generic download error.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.requests.ResponseListener;

final class EditAugmentationCallback implements ResponseListener {
	
	final EditAugmentationAction action;
	
	EditAugmentationCallback(EditAugmentationAction action) {
		this.action = action;
	}

	@Override
	public final void onError(int errorResId) {
		action.failWithMessage(errorResId);
	}

	@Override
	public final void onSuccess(Object result) {
        if (action.dataManager.getStorage().hasAugmentation(action.augmentation.getLinkId())) {
        	action.deliverResult(action.augmentation.getLinkIdAlias());
        } else {
        	action.failWithMessage(R.string.rentatix_basicDownloadManagerError);
        }
	}

}
