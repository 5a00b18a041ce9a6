/*
 * Asks the server for happenings around a location, within given latitude and longitude deltas,
 * and maps the reply into HappeningsResponse. The limit is fixed at 30 and images are always
 * requested. The callback delivers the mapped results list.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

public final class GetHappeningsNearbyAction extends DataManagerAction<List<Aura>> {
	
	private final LatLong location;
	private final double longitudeDelta;
	private final double latitudeDelta;
	private final int limit;
	private final boolean includeImages;
	
	/**
	 * The deltas come latitude first, then longitude, matching the param names sent.
	 */
	public GetHappeningsNearbyAction(LatLong location, double latitudeDelta, double longitudeDelta, ActionCallback<List<Aura>> callback) {
		super(callback);
		this.location = location;
		this.latitudeDelta = latitudeDelta;
		this.longitudeDelta = longitudeDelta;
		this.limit = 30;
		this.includeImages = true;
	}

	@Override
	protected final void performRequest() {
        MappedRequest request = new MappedRequest("/happenings/nearby",
        										  this.dataManager.getJsonMapper(),
        										  HappeningsResponse.class);
        // location is read without a null check, so it must be non-null before the action runs.
        request.addParam("latitude", this.location.getLatitude());
        request.addParam("longitude", this.location.getLongitude());
        request.addParam("latitudeDelta", this.latitudeDelta);
        request.addParam("longitudeDelta", this.longitudeDelta);
        request.addParam("limit", this.limit);
        request.addParam("includeImages", this.includeImages);

        request.setListener(this.responseListener);
        request.setPriority(2);
        this.dataManager.getSessionManager().sendRequest(this.id, request);
	}

	/**
	 * Bound to this action so the mapped results are delivered through it.
	 */
	ResponseListener responseListener = new GetHappeningsNearbyCallback(this);
}
