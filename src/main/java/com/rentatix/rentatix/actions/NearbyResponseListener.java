/*
 * Sends the nearby request's reply to NearbyAurasAction.processResponse and its errors to the
 * failure path. A null reply becomes a download failure there.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.repository.RepositorySnapshot;
import com.rentatix.rentatix.requests.ResponseListener;

final class NearbyResponseListener implements ResponseListener {
	final NearbyAurasAction	owner;

	NearbyResponseListener( NearbyAurasAction owner ) {
		this.owner = owner;
	}

	@Override
	public final void onError( int messageId ) {
		owner.failWithMessage( messageId );
	}

	@Override
	public final void onSuccess( Object json ) {
		owner.processResponse( (RepositorySnapshot) json );
	}
}
