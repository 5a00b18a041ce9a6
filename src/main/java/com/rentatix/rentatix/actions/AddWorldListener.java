/*
 * Maps the add-world reply to the action's outcome. When ok is set it delivers the returned id;
 * otherwise it fails with a fixed create-failed message. Transport errors pass through unchanged.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.requests.ResponseListener;

final class AddWorldListener implements ResponseListener {
	final AddWorldAction	action;

	AddWorldListener( AddWorldAction action ) {
		this.action = action;
	}

	@Override
	public final void onError( int messageId ) {
		action.failWithMessage( messageId );
	}

	@Override
	public final void onSuccess( Object response ) {
		AddWorldResponse addWorldResponse = (AddWorldResponse) response;
		if( addWorldResponse.ok ) {
			action.deliverResult( addWorldResponse.id );
		} else {
			// No error detail is read from the reply, so every rejection shows the same message.
			action.failWithMessage( R.string.rentatix_anywhereWorldCreateFailed );
		}
	}
}
