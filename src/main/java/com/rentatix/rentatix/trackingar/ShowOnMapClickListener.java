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

  ShowOnMapClickListener(TrackingActivity paramTrackingActivity)
  {
    this.activity = paramTrackingActivity;
  }

  public final void onClick(View paramView)
  {
    // 8 is View.GONE.
    this.activity.moreAuraView.setVisibility(8);
    LocationProvider localLocationProvider = DataManager.get().getTrackingManager();
    // Dialog 102 is shown when no location provider is enabled.
    if (!localLocationProvider.isAnyProviderEnabled())
    {
      this.activity.showDialog(102);
      return;
    }
    // Location is on but there is no fix yet.
    if (localLocationProvider.getLatLong() == null)
    {
      this.activity.showDialog(R.string.rentatix_location_services_on_error);
      return;
    }
    LatLong localLatLong = this.activity.aura.getLocation();
    Uri.Builder localBuilder = Uri.parse(this.activity.getString(R.string.rentatix_mapsGoogleMapsUri)).buildUpon();
    String str = this.activity.getString(R.string.rentatix_mapsGoogleMapsDestAddr);
    Object[] arrayOfObject = new Object[2];
    arrayOfObject[0] = Double.valueOf(localLatLong.getLatitude());
    arrayOfObject[1] = Double.valueOf(localLatLong.getLongitude());
    // Locale.US makes the decimal separator a dot, e.g. "51.500000,-0.120000".
    localBuilder.appendQueryParameter(str, String.format(Locale.US, "%1$f,%2$f", arrayOfObject));
    Intent localIntent = new Intent("android.intent.action.VIEW", localBuilder.build());
    // Sends the intent straight to the Google Maps activity.
    localIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
    this.activity.startActivity(localIntent);
  }
}
