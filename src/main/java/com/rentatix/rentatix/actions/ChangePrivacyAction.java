/*
 * Changes a channel's privacy on the server, sending the channel id, its current revision and the
 * privacy's server value. ChangePrivacyListener then updates the repository and the caller's own
 * channel object.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ChannelPrivacy;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

public final class ChangePrivacyAction extends DataManagerAction<Channel> {
	/**
	 * The listener changes and returns this same object, so the caller's reference shows the new
	 * privacy and revision.
	 */
	final Channel		channel;
	final ChannelPrivacy	privacy;

	public ChangePrivacyAction( Channel channel, ChannelPrivacy privacy, ActionCallback<Channel> callback ) {
		super( callback );
		this.channel = channel;
		this.privacy = privacy;
	}

	@Override
	protected final void performRequest() {
		MappedRequest changePrivacyRequest = new MappedRequest( "/channels/changePrivacy",
				dataManager.getJsonMapper(),
				Channel.class );
		changePrivacyRequest.addParam( "channelId", channel.getUuid() );
		// The request carries the current revision, and the reply carries the new one that the
		// listener stores.
		changePrivacyRequest.addParam( "channelRev", channel.getRevision() );
		changePrivacyRequest.addParam( "privacy", privacy.getServerValue() );

		changePrivacyRequest.setListener( listener );
		changePrivacyRequest.setPriority( 1 );
		dataManager.getSessionManager().sendRequest( id, changePrivacyRequest );
	}

	ResponseListener	listener	= new ChangePrivacyListener( this );
}
