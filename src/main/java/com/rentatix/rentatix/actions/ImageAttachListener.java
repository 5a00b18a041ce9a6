/*
 * Final step of AddUrlAugmentationAction: sets the action's image bitmap on the returned item and
 * delivers it. Errors go to the action's failure path.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.addaura.AugmentationItem;
import com.rentatix.rentatix.requests.ResponseListener;

final class ImageAttachListener implements ResponseListener {
	final AddUrlAugmentationAction	action;

	ImageAttachListener( AddUrlAugmentationAction action ) {
		this.action = action;
	}

	@Override
	public final void onError( int messageId ) {
		action.failWithMessage( messageId );
	}

	@Override
	public final void onSuccess( Object response ) {
		AugmentationItem augmentation = (AugmentationItem) response;
		// Both action paths set image before submitRequest, so it is non-null here.
		augmentation.setImage( action.image.getBitmap() );
		action.deliverResult( augmentation );
	}
}
