/*
 * Carries a new position to each LocationListener2. The position is null when the system passed a
 * null Location, and the cast assumes the notifier holds only LocationListener2 objects.
 */
package com.rentatix.rentatix.sensors;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.interfaces.LocationListener2;
import com.rentatix.rentatix.interfaces.ResultCallback;

final class LocationChangedNotice implements ResultCallback {
    final LocationProvider provider;
    final LatLong latLong;

    LocationChangedNotice(LocationProvider locationProvider,
                          LatLong latLong2) {
        this.provider = locationProvider;
        this.latLong = latLong2;
    }

    @Override
    public final void onResult(Object listener) {
        ((LocationListener2) listener).onLocationChanged(this.latLong);
    }
}
