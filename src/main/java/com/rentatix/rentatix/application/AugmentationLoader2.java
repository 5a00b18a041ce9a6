/*
 * Keeps one process-wide loader that asks the DataManager for ids near a location and then feeds
 * those ids into a chain of list requests. A request can be triggered by start, by location
 * updates or by session start events. start creates the instance lazily, and its constructor
 * registers it with the session manager and the tracking manager; stop unregisters both and drops
 * it. The loader and its callbacks share the pending-request fields and the started, active and
 * lastLocation flags, and a new nearby request is made only while none is pending.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.GetChannelsByIdsAction;
import com.rentatix.rentatix.actions.GroupsListAction;
import com.rentatix.rentatix.exceptions.LocationNotFoundException;
import com.rentatix.rentatix.interfaces.LocationListener2;
import com.rentatix.rentatix.interfaces.ProgressListener;
import com.rentatix.rentatix.sensors.LocationProvider;

import java.util.List;

public final class AugmentationLoader2 implements LocationListener2 {
	static final TagLogger logger = new TagLogger("chsync");

	/**
	 * Guards only the lazy creation of the instance in start.
	 */
	private static final Object lock = new Object();
	/**
	 * The current loader: set by start, cleared by stop, and compared in requestAugmentations so
	 * that a dropped loader ignores late calls.
	 */
	private static AugmentationLoader2 instance = null;

	final LocationProvider locationProvider;
	private final LatLong unknownLocation = null;

	/**
	 * Location of the last nearby request sent; the retry resends it, and isSameLocation compares
	 * against it.
	 */
	LatLong lastLocation = null;
	/**
	 * Non-null while a nearby request is pending; requestAugmentations sends nothing new until a
	 * callback clears it.
	 */
	GroupsListAction locationRequest = null;
	/**
	 * Non-null while a list request is pending; the nearby callback starts a list request only
	 * when this is null.
	 */
	GetChannelsByIdsAction listRequest = null;

	private final int requestCount = 0;
	/**
	 * Set by start to force the next request past the same-location check, and cleared once a
	 * request is sent.
	 */
	private boolean started = false;
	/**
	 * True from the moment a request is sent until the session listener reports progress or
	 * finish; while it is true, a device that has not moved gets no new request.
	 */
	boolean active = false;

	/**
	 * Creates the loader under the lock only once, then forces a request for the provider's
	 * current location even if it matches the last one.
	 */
	public static void start() {
		synchronized (lock) {
			if (instance == null) {
				instance = new AugmentationLoader2();
			}
		}

		instance.started = true;
		instance.requestAugmentations(instance.locationProvider.getLatLong());
	}

	/**
	 * Cancels any pending nearby or list request, stops listening and drops the instance, so a
	 * later start builds a fresh loader.
	 */
	public static void stop() {
		if (instance == null) {
			return;
		}

		AugmentationLoader2 loader = instance;

		if (loader.locationRequest != null) {
			loader.locationRequest.cancel();
		}

		if (loader.listRequest != null) {
			loader.listRequest.cancel();
		}

		DataManager.get().getSessionManager().removeListener(loader.locationListener);
		loader.locationProvider.removeListener(loader);
		instance = null;
	}

	/**
	 * Field initializers run before the constructor body, so these callbacks already exist when
	 * the constructor registers locationListener.
	 */
	private final ActionCallback<List<String>> nearbyCallback = new NearbyListCallback(this);

	final ActionCallback<List<String>> secondaryCallback = new SecondaryListCallback(this);

	private final ProgressListener locationListener = new LocationStateListener(this);

	private AugmentationLoader2() {
		DataManager manager = DataManager.get();

		manager.getSessionManager().addListener(locationListener);

		locationProvider = manager.getTrackingManager();
		locationProvider.addListener(this);
	}

	/**
	 * Sends a nearby request unless one is pending or the skip rule holds: active, not started, a
	 * previous location exists, and the tracked best location is within 0.005 of it. The check
	 * uses the tracked location, not the argument; the argument becomes the request's location and
	 * the new lastLocation.
	 */
	void requestAugmentations(LatLong location) {
		// A loader dropped by stop no longer searches.
		if (instance != this) {
			return;
		}

		if (locationRequest == null) {
			if (active && !started && ((this.lastLocation != null) && isSameLocation())) {
				return;
			}

			locationRequest = new GroupsListAction(location, nearbyCallback);
			DataManager.get().runAction(locationRequest);
			this.lastLocation = location;
			started = false;

			active = true;

		}
	}

	/**
	 * Only reached with a non-null lastLocation, because of the short-circuit in
	 * requestAugmentations. For example, latitude 10.000 then 10.004 counts as the same place,
	 * while 10.006 does not. A LocationNotFoundException counts as moved, so a request goes out.
	 */
	private boolean isSameLocation() {
		LatLong current;

		try {
			current = new LatLong(DataManager.get().getTrackingManager().getBestLocation());

			if (Math.abs(current.getLatitude() - lastLocation.getLatitude()) > 0.005) {
				return false;
			}

			if (Math.abs(current.getLongitude() - lastLocation.getLongitude()) > 0.005) {
				return false;
			}
		} catch (LocationNotFoundException exception) {
			return false;
		}

		return true;
	}

	public void onLocationChanged(LatLong location) {
		requestAugmentations(location);
	}
}
