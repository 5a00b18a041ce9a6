/*
 * Opens the current aura's location in the Google Maps app after checking device location. It
 * hides moreAuraView first. It shows dialog 102 when no location provider is enabled, and a
 * location-services error when no fix is known. Only after both checks does it build a maps URI
 * with the aura as the destination.
 */
package com.rentatix.rentatix.trackingar;

import android.content.Intent;
import android.net.Uri;
import android.net.Uri.Builder;
import android.view.View;
import android.view.View.OnClickListener;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.sensors.LocationProvider;

import java.util.Locale;

final class ShowOnMapClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;

  ShowOnMapClickListener(TrackingActivity trackingActivity)
  {
    this.activity = trackingActivity;
  }

  public final void onClick(View view)
  {
    this.activity.moreAuraView.setVisibility(View.GONE);
    LocationProvider locationProvider = DataManager.get().getTrackingManager();
    if (!locationProvider.isAnyProviderEnabled())
    {
      this.activity.showDialog(102);
      return;
    }
    // The user's fix is only checked for presence; its value is not put into the map link.
    if (locationProvider.getLatLong() == null)
    {
      this.activity.showDialog(R.string.rentatix_location_services_on_error);
      return;
    }
    LatLong location = this.activity.aura.getLocation();
    Uri.Builder builder = Uri.parse(this.activity.getString(R.string.rentatix_mapsGoogleMapsUri)).buildUpon();
    String destAddrParam = this.activity.getString(R.string.rentatix_mapsGoogleMapsDestAddr);
    Object[] formatArgs = new Object[2];
    formatArgs[0] = Double.valueOf(location.getLatitude());
    formatArgs[1] = Double.valueOf(location.getLongitude());
    // Locale.US forces a dot as the decimal separator, so latitude 52.5 and longitude 13.4 give
    // "52.500000,13.400000".
    builder.appendQueryParameter(destAddrParam, String.format(Locale.US, "%1$f,%2$f", formatArgs));
    Intent intent = new Intent("android.intent.action.VIEW", builder.build());
    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
    this.activity.startActivity(intent);
  }
}
