/*
 * Opens the system location settings screen for a result under request code 40, which the
 * activity's onActivityResult receives with that code once the user returns.
 */
package com.rentatix.rentatix;

import android.content.Intent;

final class LocationSettingsTask
    implements Runnable
{

    LocationSettingsTask(RentatixInitialisationActivity initialisationActivity)
    {
        activity = initialisationActivity;
    }

    @Override
    public final void run()
    {
        activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 40);
    }

    final RentatixInitialisationActivity activity;
}
