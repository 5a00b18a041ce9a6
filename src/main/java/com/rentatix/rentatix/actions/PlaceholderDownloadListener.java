/*
 * Runs after the server has created a placeholder augmentation item. It stores the action's data
 * under the new item's id and then delivers the item. Image data becomes a tracker image; any
 * other data is cast to a video file and copied through a temporary file into augmentation
 * storage. An IOException or OutOfMemoryError fails the action with a generic download error.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.addaura.AugmentationItem;
import com.rentatix.rentatix.data.ImageBody;
import com.rentatix.rentatix.data.VideoFile;
import com.rentatix.rentatix.requests.ResponseListener;

import java.io.IOException;

final class PlaceholderDownloadListener implements ResponseListener {
	final AddPlaceholderAugmentationAction	action;

	PlaceholderDownloadListener( AddPlaceholderAugmentationAction action ) {
		this.action = action;
	}

	@Override
	public final void onError( int messageId ) {
		action.failWithMessage( messageId );
	}

	@Override
	public final void onSuccess( Object response ) {
		AugmentationItem newAugmentationItem = (AugmentationItem) response;
		try {
			// Precondition: data must be an ImageBody or a VideoFile. A null value is not an
			// instance of ImageBody, so it also takes the video branch.
			if( action.data instanceof ImageBody ) {
				action.dataManager.getStorage().addTrackerImage(
						((ImageBody) action.data).getBitmap(),
						newAugmentationItem.getId(),
						false,
						false );
			} else { // must be a video file
				String tempFilepath = ((VideoFile) action.data).saveToTempFile( newAugmentationItem.getId() );
				action.dataManager.getStorage().copyAugmentationDataFromTempFile( tempFilepath,
						newAugmentationItem.getId() );
			}
			// The item is delivered only after its data has been stored successfully.
			action.deliverResult( newAugmentationItem );
		} catch( IOException e ) {
			action.fail( R.string.rentatix_basicDownloadManagerError );
		} catch( OutOfMemoryError e ) {
			action.fail( R.string.rentatix_basicDownloadManagerError );
		}
	}
}
