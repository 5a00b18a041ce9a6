/*
 * Delivers the URL from the screenshot upload reply as the action's result. The reply's id and rev
 * are not read, and errors pass to the failure path.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.ResponseListener;

final class ScreenshotListener implements ResponseListener {
	final AddScreenshotAction	action;

	ScreenshotListener( AddScreenshotAction action ) {
		this.action = action;
	}

	@Override
	public final void onError( int messageId ) {
		action.failWithMessage( messageId );
	}

	@Override
	public final void onSuccess( Object responseObject ) {
		ScreenshotResponse responseMessage = (ScreenshotResponse) responseObject;
		String url = responseMessage.url;
		action.deliverResult( url );
	}
}
