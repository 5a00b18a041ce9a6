/*
 * Reads the location overlay's last fix and, if there is one, posts a recentering step to the UI
 * thread. With no fix yet it does nothing.
 */
package com.rentatix.rentatix.happeningmap;

import android.location.Location;

import com.google.android.maps.GeoPoint;

final class CurrentLocationRunnable implements Runnable {

    final HappeningMap map;

    CurrentLocationRunnable(HappeningMap happeningMap) {
        map = happeningMap;
    }

    @Override
    public final void run() {
        Location currentLocation;
        currentLocation = map.locationOverlay.getLastFix();
        GeoPoint userPoint;
        if (currentLocation != null) {
            // Degrees are scaled to microdegrees and cut toward zero, e.g. 51.5 becomes 51500000.
            userPoint = new GeoPoint(
                    (int) (currentLocation.getLatitude() * 1E06),
                    (int) (currentLocation.getLongitude() * 1E06));
            CenterOnPointRunnable locationTask;
            locationTask = new CenterOnPointRunnable(this, userPoint);
            map.runOnUiThread(locationTask);
        }
    }
}
