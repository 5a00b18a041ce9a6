/*
 * Creates a URL augmentation that has a thumbnail image, in one step or two. If an image was
 * given, performRequest sends the request at once. If only an image URL was given, it first runs a
 * DownloadBytesAction; ImageDownloadCallback then decodes the bytes into image and calls
 * submitRequest. ImageAttachListener puts the image on the returned item and delivers it.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.addaura.AugmentationItem;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.data.ImageBody;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

public final class AddUrlAugmentationAction extends DataManagerAction<AugmentationItem> {
	private final String	url;
	private final String	name;
	/**
	 * Set only by the URL constructor; it stays null when an image was given.
	 */
	private String					imageUrl;
	/**
	 * Package-visible and not final, so ImageDownloadCallback can fill it after the download and
	 * before calling submitRequest.
	 */
	ImageBody				image;

	public AddUrlAugmentationAction( String url, String name, ImageBody image,
			ActionCallback<AugmentationItem> callback ) {
		super( callback );
		this.url = url;
		this.name = name;
		this.image = image;
	}

	public AddUrlAugmentationAction( String url, String name, String imageUrl,
			ActionCallback<AugmentationItem> callback ) {
		super( callback );
		this.url = url;
		this.name = name;
		this.imageUrl = imageUrl;
		this.image = null;
	}

	@Override
	protected final void performRequest() {
		// download the image first unless one was given
		if( image != null ) {
			submitRequest();
		} else {
			ImageDownloadCallback callback = new ImageDownloadCallback( this);
			DownloadBytesAction downloadImageAction = new DownloadBytesAction( imageUrl, false, callback);
			// Runs through the static DataManager.get() instance rather than the bound dataManager
			// field.
			DataManager.get().execute( downloadImageAction );
		}
	}

	/**
	 * Package-visible so the download callback can resume here. Both paths set image before this
	 * method is reached.
	 */
	final void submitRequest() {
		MappedRequest request = new MappedRequest( "/phone/addUrlAugmentation",
				dataManager.getJsonMapper(),
				AugmentationItem.class );
		request.addParam( "name", this.name );
		request.addParam( "url", this.url );
		request.putAttachment( "image", this.image );
		request.setListener( listener );
		request.setPriority( 1 );
		dataManager.getSessionManager().sendRequest( id, request );
	}

	private final ResponseListener	listener	= new ImageAttachListener( this );
}
