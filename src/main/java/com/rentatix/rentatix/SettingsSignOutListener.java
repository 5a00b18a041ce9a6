/*
 * Signs the session out and opens LoginActivity on top; the settings screen is not finished, so it
 * stays beneath it in the back stack.
 */
package com.rentatix.rentatix;

import android.content.Intent;
import android.view.View;

import com.rentatix.rentatix.application.DataManager;

final class SettingsSignOutListener
    implements android.view.View.OnClickListener
{

    SettingsSignOutListener(SettingsActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final void onClick(View view)
    {
        DataManager.get().getSessionManager().logout();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    final SettingsActivity activity;
}
