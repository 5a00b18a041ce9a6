/*
 * Opens directions in the Google Maps app from the user's current position to the aura's location.
 * The labeled block lets each failed check show its own dialog and leave with break: no enabled
 * location provider shows dialog 8, and no position shows a location error. The URI starts from a
 * string resource and gets the start and destination as latitude,longitude query parameters whose
 * names also come from resources.
 */
package com.rentatix.rentatix.happeningmap;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Locale;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.sensors.LocationProvider;

final class OpenDirectionsListener implements View.OnClickListener {

    final HappeningMap map;
    final Aura aura;

    OpenDirectionsListener(HappeningMap happeningMap, Aura theAura) {
        map = happeningMap;
        aura = theAura;
    }

    @Override
    public final void onClick(View v) {
        LocationProvider locProvider = DataManager.get().getTrackingManager();
        best: {
            if (!locProvider.isAnyProviderEnabled()) {
                map.showDialog(8);
                break best;
            }

            LatLong userPosition;
            userPosition = locProvider.getLatLong();

            if (userPosition == null) {
                // Failure to get the users location
                map.showDialog(R.string.rentatix_location_services_on_error);
                break best;
            }

            Uri.Builder uriBuilder;
            uriBuilder = Uri
                    .parse(map.getString(com.rentatix.rentatix.R.string.rentatix_mapsGoogleMapsUri))
                    .buildUpon();

            LatLong auraLocation;
            auraLocation = aura.getLocation();

            // With %f, each coordinate gets six decimals in the US locale. For example, 51.5
            // becomes 51.500000.
            uriBuilder.appendQueryParameter(
                    map.getString(com.rentatix.rentatix.R.string.rentatix_mapsGoogleMapsStartAddr),
                    String.format(Locale.US, "%1$f,%2$f", userPosition.getLatitude(), userPosition
                            .getLongitude()));
            // The destination uses the same format. Locale.US matters because a locale with
            // decimal commas would give 51,500000 and make the comma between latitude and
            // longitude ambiguous.
            uriBuilder.appendQueryParameter(
                    map.getString(com.rentatix.rentatix.R.string.rentatix_mapsGoogleMapsDestAddr),
                    String.format(Locale.US, "%1$f,%2$f", auraLocation.getLatitude(), auraLocation
                            .getLongitude()));

            Intent mapsIntent;
            mapsIntent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
            // Naming the class sends the intent straight to that maps activity instead of letting
            // the system choose. If that app is missing, startActivity throws
            // ActivityNotFoundException.
            mapsIntent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            map.startActivity(mapsIntent);
        }
    }

}
