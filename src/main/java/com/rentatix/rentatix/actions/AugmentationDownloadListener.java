/*
 * Runs after the server has created an augmentation item. It stores the action's local data under
 * the new item's id and then delivers the item. Image data becomes a tracker image in storage; any
 * other data is treated as a video file, saved to a temporary file and copied into augmentation
 * storage. An IOException or OutOfMemoryError fails the action with a generic download error.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.addaura.AugmentationItem;
import com.rentatix.rentatix.data.ImageBody;
import com.rentatix.rentatix.data.VideoFile;
import com.rentatix.rentatix.requests.ResponseListener;

import java.io.IOException;

final class AugmentationDownloadListener implements ResponseListener {
	final AddAugmentationAction	action;

	AugmentationDownloadListener( AddAugmentationAction action ) {
		this.action = action;
	}

	@Override
	public final void onError( int messageId ) {
		action.failWithMessage( messageId );
	}

	@Override
	public final void onSuccess( Object response ) {
		final AugmentationItem newAugmentationItem = (AugmentationItem) response;
		try {
			// Precondition: augmentationData must be an ImageBody or a VideoFile, because anything
			// else is cast to VideoFile in the else branch.
			if( action.augmentationData instanceof ImageBody ) {
				action.dataManager.getStorage().addTrackerImage(
						((ImageBody) action.augmentationData).getBitmap(),
						newAugmentationItem.getId(),
						false,
						false );
			} else { // must be a video file
				String tempFilepath = ((VideoFile) action.augmentationData)
						.saveToTempFile( newAugmentationItem.getId() );
				action.dataManager.getStorage().copyAugmentationDataFromTempFile( tempFilepath,
						newAugmentationItem.getId() );
			}
			// This is reached only when storing succeeded, so the item is never delivered without
			// its data.
			action.deliverResult( newAugmentationItem );
		} catch( IOException e ) {
			action.fail( R.string.rentatix_basicDownloadManagerError );
		} catch( OutOfMemoryError e ) {
			action.fail( R.string.rentatix_basicDownloadManagerError );
		}
	}
}
