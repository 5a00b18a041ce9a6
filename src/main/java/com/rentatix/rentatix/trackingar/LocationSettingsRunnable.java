/*
 * Opens the system location source settings screen from the tracking activity when run.
 */
package com.rentatix.rentatix.trackingar;

import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsRunnable implements Runnable
{
    final TrackingActivity activity;

    LocationSettingsRunnable(TrackingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
