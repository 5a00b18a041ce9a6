/*
 * Builds one removal request from a channel's id and revision, sends it through the session
 * manager and lets a RemoveChannelListener handle the answer. The listener reads this task's
 * channel id and data manager, which is why the id field is package-visible.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.ResponseListener;
import com.rentatix.rentatix.requests.VoidRequest;

/**
 * Deletes a channel on the server, then from the repository; delivers the channel id.
 */
public class RemoveChannelTask extends DataManagerAction<String> {
	final String channelId;
	private final String revision;

	public RemoveChannelTask(final String channelId, final String revision,
			ActionCallback<String> callback) {
		super(callback);
		this.channelId = channelId;
		this.revision = revision;
	}

	@Override
	protected final void performRequest() {
		VoidRequest request = 
				new VoidRequest( "/channels/delete" );
		request.addParam( "channelId", this.channelId );
		request.addParam( "channelRev", this.revision );
		request.setListener( this.listener );
		request.setPriority( 1 );
		// The id passed with the request comes from the DataManagerAction base.
		this.dataManager.getSessionManager().sendRequest( id, request );
	}

	ResponseListener listener = new RemoveChannelListener( this );
}
