/*
 * Loads auras within a radius of a location from the repository, or all auras when no location is
 * given, and forwards the result to this action.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;

import java.util.List;

public class GetNearbyAurasAction extends DataManagerAction<List<Aura>> {

	private final LatLong location;
	private final double radius;
	
	public GetNearbyAurasAction(LatLong location) {
		// The one-argument form uses radius 0.005 and no callback.
		this(location, 0.005, null);
	}
	
	public GetNearbyAurasAction(LatLong location, double radius, ActionCallback<List<Aura>> callback) {
		super(callback);
		this.location = location;
		this.radius = radius;
	}

	@Override
	protected final void performRequest() {
		if (this.location != null) {
			this.dataManager.getRepository().getNearbyAuras(this.location, this.radius, new ActionResultForwarder<List<Aura>>(this));
		} else {
			this.dataManager.getRepository().getAllAuras(new ActionResultForwarder<List<Aura>>(this));
		}
	}

}
