/*
 * Creates a world on the server from a name, an optional location and an image, with the watermark
 * always off, and reports the new world's id. AddWorldListener turns a reply whose ok flag is
 * false into a failure, so a successful response can still fail the action.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.data.RequestBodySource;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

public final class AddWorldAction extends DataManagerAction<String> {

	private final String			name;
	private final LatLong		location;
	private final RequestBodySource	image;
	/**
	 * Always false, because the only constructor sets it that way.
	 */
	private final boolean			watermark;

	public AddWorldAction(String name, LatLong location, RequestBodySource image,
			ActionCallback<String> callback) {
		super(callback);
		this.name = name;
		this.location = location;
		this.image = image;
		this.watermark = false;
	}

	@Override
	protected final void performRequest() {
		MappedRequest addWorldRequest = new MappedRequest("/phone/addWorld",
				this.dataManager.getJsonMapper(), AddWorldResponse.class);
		addWorldRequest.addParam("name", this.name);
		// Latitude and longitude are sent as a pair, and both are left out when location is null.
		if (this.location != null) {
			addWorldRequest.addParam("latitude",
					this.location.getLatitude());
			addWorldRequest.addParam("longitude",
					this.location.getLongitude());
		}
		addWorldRequest.addParam("watermark", this.watermark);
		addWorldRequest.putAttachment("image", this.image);
		addWorldRequest.setListener(this.listener);
		addWorldRequest.setPriority(2);
		this.dataManager.getSessionManager().sendRequest( id, addWorldRequest);
	}

	/**
	 * AddWorldListener casts the reply to AddWorldResponse, so it must match the mapped class
	 * given to the request above.
	 */
	ResponseListener listener = new AddWorldListener( this );
}
