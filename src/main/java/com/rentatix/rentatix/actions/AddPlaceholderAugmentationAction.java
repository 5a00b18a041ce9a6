/*
 * Asks the server to create a video augmentation with no video yet, sending only the name and a
 * fixed type. The data source is kept on the action but is not attached to the request. After the
 * reply, PlaceholderDownloadListener reads it and stores it under the new item's id.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.addaura.AugmentationItem;
import com.rentatix.rentatix.data.RequestBodySource;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

/**
 * Add augmentations of type video with no video.
 */
public final class AddPlaceholderAugmentationAction extends DataManagerAction<AugmentationItem> {
	private final String			name;
	/**
	 * Package-visible so PlaceholderDownloadListener can read it once the server returns the new
	 * item's id.
	 */
	final RequestBodySource			data;

	public AddPlaceholderAugmentationAction( String name,
			RequestBodySource requestBodySource,
			ActionCallback<AugmentationItem> callback ) {
		super( callback );
		this.name = name;
		this.data = requestBodySource;
	}

	@Override
	protected final void performRequest() {
		MappedRequest request = new MappedRequest( "/phone/addPlaceholderAugmentation",
				dataManager.getJsonMapper(),
				AugmentationItem.class );
		request.addParam( "name", this.name );
		request.addParam( "augType", "video" );
		request.setListener( listener );
		request.setPriority( 1 );
		dataManager.getSessionManager().sendRequest( id, request );
	}

	/**
	 * Built once per action and handed to the request in performRequest.
	 */
	private final ResponseListener	listener	= new PlaceholderDownloadListener( this );
}
