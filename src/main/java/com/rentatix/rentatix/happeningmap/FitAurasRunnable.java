/*
 * Runs on the UI thread to fit the map to the auras held by a ZoomToAurasRunnable. A single aura
 * gets a pan to its location at zoom 17. Otherwise the center is set to the mean position and the
 * zoom to the span of the bounding box.
 */
package com.rentatix.rentatix.happeningmap;

import com.rentatix.rentatix.Aura;
import com.google.android.maps.GeoPoint;

import java.util.Iterator;

final class FitAurasRunnable implements Runnable {

    final ZoomToAurasRunnable outer;

    FitAurasRunnable(ZoomToAurasRunnable aurasRunnable) {
        outer = aurasRunnable;
    }

    @Override
    public final void run() {
        // ZoomToAurasRunnable posts this only for a non-null, non-empty list, so size is at least
        // 1 here.
        if (outer.auras.size() == 1) {
            outer.map.controller.stopAnimation(false);
            outer.map.controller. animateTo(((Aura) outer.auras.get(0))
                    .getLocation().toGeoPoint());
            outer.map.controller.setZoom(17);
        } else {
            // The bounds start at the opposite ends of the microdegree ranges, so the first aura
            // sets all four.
            int minLatitude = 90000000;
            int maxLatitude = -90000000;
            int minLongitude = 180000000;
            int maxLongitude = -180000000;

            int latitude = 0;
            int longitude = 0;
            int latSum = 0;
            int longSum = 0;

            Iterator iter = outer.auras.iterator();
            while (iter.hasNext()) {
                Aura auraIter = (Aura) iter.next();
                latitude = auraIter.getLocation().toGeoPoint()
                        .getLatitudeE6();
                longitude = auraIter.getLocation().toGeoPoint()
                        .getLongitudeE6();

                // Each coordinate is divided before it is added, which keeps the sum within int
                // range. Integer division cuts each term, e.g. three latitudes of 10000001 give 3
                // × 3333333 = 9999999.
                latSum += latitude / outer.auras.size();
                longSum += longitude / outer.auras.size();

                if (latitude > maxLatitude) {
                    maxLatitude = latitude;
                }
                if (latitude < minLatitude) {
                    minLatitude = latitude;
                }

                if (longitude > maxLongitude) {
                    maxLongitude = longitude;
                }
                if (longitude < minLongitude) {
                    minLongitude = longitude;
                }
            }
            // Set the center to be the average latitude/longitude of the auras
            outer.map.controller.setCenter(new GeoPoint(latSum, longSum));
            outer.map.controller.zoomToSpan(maxLatitude - minLatitude, maxLongitude - minLongitude);
        }
    }

}
