/*
 * Click handler on the settings screen that opens LoginActivity on top of it. The settings
 * activity is not finished, so pressing back returns to it.
 */
package com.rentatix.rentatix;

import android.content.Intent;
import android.view.View;

final class SettingsLoginListener implements View.OnClickListener
{
    final SettingsActivity activity;
    
    SettingsLoginListener(SettingsActivity p_activity)
    {
        activity = p_activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Moving to the Login activity
        final Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
