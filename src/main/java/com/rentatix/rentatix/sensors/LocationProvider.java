/*
 * Reads positions from the system LocationManager and relays them through a ListenerNotifier to
 * LocationListener2 callbacks on the given handler. start pushes the best known fix first, then
 * asks every provider for updates; each later update goes through onLocationChanged, and stop
 * cancels them. getBestLocation picks one fix from the last known locations of the enabled
 * providers, and the getters, the freshness check and the distance helper all build on it.
 */
package com.rentatix.rentatix.sensors;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.application.GeoUtils;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.exceptions.LocationNotFoundException;
import com.rentatix.rentatix.interfaces.LocationListener2;

import java.util.Iterator;
import java.util.List;

public final class LocationProvider implements LocationListener {
    private static final TagLogger LOG = new TagLogger("loc");
    private final boolean enabled = false;
    private final LocationManager locationManager;
    private final ListenerNotifier<LocationListener2> listeners;

    public LocationProvider(Context context, Handler handler) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listeners = new ListenerNotifier<>(handler);
    }

    public final void stop() {
        this.locationManager.removeUpdates(this);
    }

    public final void start() {
        try {
            // Listeners get the best cached fix at once instead of waiting for the first update;
            // when no fix exists, nothing is sent.
            Location location = this.getBestLocation();
            this.onLocationChanged(location);
        } catch (LocationNotFoundException e) {
        }
        // Updates are requested from every provider, enabled or not, with at least 10 seconds and
        // 20 meters between them.
        List providers = this.locationManager.getAllProviders();
        Iterator it = providers.iterator();
        while (it.hasNext()) {
            String provider = (String) it.next();
            this.locationManager.requestLocationUpdates(provider, 10000L, 20.0F, this);
        }
    }

    public final boolean isAnyProviderEnabled() {
        List providers = this.locationManager.getAllProviders();
        Iterator it = providers.iterator();
        while (it.hasNext()) {
            String provider = (String) it.next();
            // The passive provider only relays fixes that others requested, so it does not count
            // as enabled.
            if (this.locationManager.isProviderEnabled(provider) && !provider.equals("passive")) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasFreshLocation() {
        try {
            Location location = this.getBestLocation();
            // Fresh means a reported accuracy under 300 meters and an age under 300000 ms, which
            // is five minutes, measured against the wall clock.
            return location.hasAccuracy() && location.getAccuracy() < 300.0f &&
                    System.currentTimeMillis() - location.getTime() < 300000;
        } catch (LocationNotFoundException e) {
            return false;
        }
    }

    public final void addListener(LocationListener2 listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(LocationListener2 listener) {
        this.listeners.remove(listener);
    }

    public final LatLong getLatLong() {
        try {
            Location location = this.getBestLocation();
            return new LatLong(location);
        } catch (LocationNotFoundException e) {
            // Null when no fix is known, so callers must check for it.
            return null;
        }
    }

    public final Location getBestLocation() throws LocationNotFoundException {
        // Only enabled providers are consulted.
        List providers = this.locationManager.getProviders(true);
        // Seed with infinite inaccuracy so any real fix with an accuracy replaces it; its time is
        // zero, so it always counts as expired.
        Location dummy = new Location("dummylocation");
        dummy.setLatitude(0.0d);
        dummy.setLongitude(0.0d);
        dummy.setAccuracy(Float.MAX_VALUE);
        dummy.setTime(0L);
        Location best = dummy;
        Iterator it = providers.iterator();
        while (it.hasNext()) {
            String provider = (String) it.next();
            Location newLoc = this.locationManager.getLastKnownLocation(provider);
            // Fixes without an accuracy are skipped because the comparison below needs one.
            if (newLoc != null && newLoc.hasAccuracy()) {
                if (best != null && best.hasAccuracy()) {
                    boolean bExpiredNew;
                    boolean bExpiredOld;
                    bExpiredOld = System.currentTimeMillis() - best.getTime() >
                            300000;
                    bExpiredNew = System.currentTimeMillis() - newLoc.getTime() >
                            300000;
                    // A fresh fix beats an expired one; when both are fresh or both expired, the
                    // smaller accuracy radius wins; an expired fix never replaces a fresh one.
                    // Example: the seed is expired, so a fresh 40 m fix replaces it, a fresh 10 m
                    // fix then replaces that, and a stale 5 m fix is ignored.
                    if (bExpiredOld && !bExpiredNew) best = newLoc;
                    else if (!bExpiredNew || bExpiredOld) {
                        if (best.getAccuracy() > newLoc.getAccuracy()) {
                            best = newLoc;
                        }
                    }
                } else {
                    best = newLoc;
                }
            }
        }
        // If no fix replaced the seed, nothing usable is known.
        if (dummy.equals(best)) {
            throw new LocationNotFoundException();
        } else {
            return best;
        }
    }

    public final double distanceTo(LatLong location) {
        LatLong me = this.getLatLong();
        // Returns -1 when either position is unknown.
        double distance = -1.0;
        if (location != null && me != null) {
            distance = GeoUtils.distanceMeters(me, location);
        }
        return distance;
    }

    public final void onLocationChanged(Location location) {
        LatLong latLong = null;
        // A null Location is passed on as a null LatLong rather than dropped.
        if (location != null) {
            latLong = new LatLong(location.getLatitude(), location.getLongitude());
        }
        this.listeners.dispatch(new LocationChangedNotice(this, latLong));
    }

    public final void onProviderDisabled(String providerName) {
        this.listeners.dispatch(new ProviderDisabledNotice(this, providerName));
    }

    public final void onProviderEnabled(String providerName) {
        this.listeners.dispatch(new ProviderEnabledNotice(this, providerName));
    }

    public final void onStatusChanged(String providerName, int status, Bundle extras) {
        this.listeners.dispatch(new StatusChangedNotice(this, providerName, status, extras));
    }

    /**
     * Makes the same choice as getBestLocation, but returns null instead of throwing the
     * exception.
     */
    public final Location getLocationOrNull() {
        Location location;
        try {
            location = this.getBestLocation();
        } catch (LocationNotFoundException e) {
            location = null;
        }
        return location;
    }
}
