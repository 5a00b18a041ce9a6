/*
 * Creates a channel on the server. The validate method rejects a blank caption before any request
 * is built. Then performRequest posts the caption, the description and an optional image to the
 * channel-add endpoint. AddChannelListener receives the reply, stores the channel locally and
 * delivers it through the inherited result path.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.data.ImageBody;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

public final class AddChannelAction extends DataManagerAction<Channel> {
	/**
	 * These fields are package-visible so AddChannelListener can copy them into the returned
	 * channel.
	 */
	final ImageBody	image;
	final String	caption;
	final String	description;

	public AddChannelAction( ImageBody image, String caption, String description,
			ActionCallback<Channel> callback ) {
		super( callback );
		this.image = image;
		this.caption = caption;
		this.description = description;

	}

	@Override
	protected final void validate() throws InvalidActionException {
		// A null caption and an empty caption are both rejected, but a caption made only of spaces
		// passes.
		if( caption == null || "".equals( caption ) ) {
			throw new InvalidActionException( "Channel name must not be blank" );
		}
	}

	@Override
	protected final void performRequest() {
		MappedRequest addChannelRequest = new MappedRequest( "/channels/add",
				dataManager.getJsonMapper(),
				Channel.class );
		// The image attachment is added only when an image was given, while caption and
		// description are always added.
		if( image != null ) {
			addChannelRequest.putAttachment( "image", image );
		}
		addChannelRequest.addParam( "caption", caption );
		addChannelRequest.addParam( "description", description );
		addChannelRequest.setListener( listener );
		addChannelRequest.setPriority( 1 );
		dataManager.getSessionManager().sendRequest( id, addChannelRequest );
	}

	/**
	 * Field initializers run during construction, so the listener exists before performRequest
	 * reads it.
	 */
	private final ResponseListener	listener	= new AddChannelListener( this );
}
