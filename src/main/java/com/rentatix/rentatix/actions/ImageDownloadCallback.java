/*
 * Second step of AddUrlAugmentationAction. It decodes the downloaded bytes into the action's image
 * and submits the augmentation request; if the download failed, it passes that error on.
 */
package com.rentatix.rentatix.actions;

import android.graphics.BitmapFactory;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.data.ImageBody;

final class ImageDownloadCallback implements ActionCallback<byte[]> {
	final AddUrlAugmentationAction	action;

	ImageDownloadCallback( AddUrlAugmentationAction action ) {
		this.action = action;
	}

	@Override
	public final void onFailed(DataManagerAction<byte[]> action, ActionErrorInfo error) {
		this.action.deliverError( error );
	}

	@Override
	public final void onFinished(DataManagerAction<?> action, Object result) {
		byte[] bytes = (byte[]) result;
		try {
			// An OutOfMemoryError while decoding fails the owning action with the out-of-memory
			// message.
			this.action.image = new ImageBody( BitmapFactory.decodeByteArray( bytes, 0, bytes.length ) );
			this.action.submitRequest();
		} catch( OutOfMemoryError e ) {
			this.action.failWithMessage( R.string.rentatix_out_of_memory_error );
		}
	}
}
