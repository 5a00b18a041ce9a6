/*
 * Runnable that opens the system location source settings screen from the map, so the user can
 * turn on a location provider.
 */
package com.rentatix.rentatix.happeningmap;

import android.content.Intent;
import android.provider.Settings;

final class OpenLocationSettingsRunnable implements Runnable {
    final HappeningMap map;

    OpenLocationSettingsRunnable(HappeningMap happeningMap) {
        map = happeningMap;
    }

    @Override
    public final void run() {
        Intent locationSettings;
        locationSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        map.startActivity(locationSettings);
    }
}
