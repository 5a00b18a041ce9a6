/*
 * Uploads a screenshot tied to a trigger event, with an optional description. ScreenshotListener
 * delivers the URL from the server's reply as the result.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.data.RequestBodySource;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

public final class AddScreenshotAction extends DataManagerAction<String> {
	private final String		triggerEventId;
	private final String		description;
	private final RequestBodySource			data;

	public AddScreenshotAction( String triggerEventId, String description, RequestBodySource data,
			ActionCallback<String> callback ) {
		super( callback );
		this.triggerEventId = triggerEventId;
		this.description = description;
		this.data = data;
	}

	@Override
	protected final void performRequest() {
		MappedRequest request = new MappedRequest( "/phone/addScreenshot", dataManager.getJsonMapper(), ScreenshotResponse.class );
		request.addParam( "triggerEventId", triggerEventId);
		// The description param is left out when it is null or empty, so the server only receives
		// it when it has text.
		if( this.description != null && !"".equals( this.description ) ) {
			request.addParam( "description", this.description );
		}
		request.putAttachment( "data", this.data );
		request.setListener( this.listener);
		// This sends priority 2, while channel and augmentation requests send 1 and the nearby
		// query sends 4. The session manager decides what the number means.
		request.setPriority( 2 );
		dataManager.getSessionManager().sendRequest( id, request );
	}

	/**
	 * Created at construction and handed to the request this action sends.
	 */
	ResponseListener listener = new ScreenshotListener( this );
}
