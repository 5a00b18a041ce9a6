/*
 * Removes an aura in three chained steps. First, the server removal request is sent here. Next,
 * RemoveAuraListener hides the aura and clears it in the repository. Last, UntrackAuraListener
 * syncs the tracker and delivers the link id. Both listeners are built once per action and read
 * its link id and world id.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.requests.ResponseListener;
import com.rentatix.rentatix.requests.VoidRequest;

public class RemoveAuraAction extends DataManagerAction<String> {
	final String linkId;
	final String worldId;
	private final String revision;

	/**
	 * With no callback the action becomes its own callback, and those handlers throw unless
	 * setCallback supplies a real one.
	 */
	public RemoveAuraAction(final Aura aura) {
		this(aura.getAuraId(), aura.getRevisionId(),
				aura.getWorldId(), null);
	}

	public RemoveAuraAction(final Aura aura, ActionCallback<String> callback) {
		this( aura.getAuraId(), aura.getRevisionId(), aura.getWorldId(),
				callback);
	}

	/**
	 * Arguments come in the order link id, revision, world id; both public constructors take them
	 * from the aura.
	 */
	private RemoveAuraAction(final String linkId,
			final String revision, final String worldId,
			ActionCallback<String> callback) {
		super(callback);
		this.linkId = linkId;
		this.worldId = worldId;
		this.revision = revision;
	}

	@Override
	protected final void performRequest() {
		VoidRequest request = 
				new VoidRequest( "/phone/removeAnywhere" );
		request.addParam( "linkId", this.linkId );
		request.addParam( "linkRev", this.revision );
		request.setListener( this.listener );
		request.setPriority( 1 );
		this.dataManager.getSessionManager().sendRequest( id, request );
	}

	ResponseListener listener = new RemoveAuraListener( this );
	/**
	 * RemoveAuraListener passes this to the repository's clear call, not to a network request.
	 */
	final ResponseListener trackerListener = new UntrackAuraListener( this );
}
