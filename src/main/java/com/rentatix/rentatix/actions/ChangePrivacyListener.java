/*
 * Applies a successful privacy change locally. The repository gets the reply's uuid and revision
 * together with the requested privacy. The action's own channel object is then updated and
 * delivered instead of the reply object.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.repository.ChannelRepository;
import com.rentatix.rentatix.requests.ResponseListener;

final class ChangePrivacyListener implements ResponseListener {
	final ChangePrivacyAction	action;

	ChangePrivacyListener( ChangePrivacyAction action ) {
		this.action = action;
	}

	@Override
	public final void onError( int messageId ) {
		action.failWithMessage( messageId);
	}

	@Override
	public final void onSuccess( Object changePrivacyResponse ) {
		Channel channelResponse = (Channel) changePrivacyResponse;
		// store the new revision and privacy in the repository
		ChannelRepository repository = action.dataManager.getRepository();
		// Privacy is taken from the request, not the reply; only the uuid and the revision are
		// read from the response.
		repository.updateChannelPrivacy( channelResponse.getUuid(), channelResponse.getRevision(), action.privacy );
		// update channel object for return to caller
		action.channel.setPrivacy( action.privacy );
		action.channel.setRevision( channelResponse.getRevision() );
		action.deliverResult( action.channel );
	}
}
