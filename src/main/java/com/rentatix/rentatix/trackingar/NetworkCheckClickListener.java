/*
 * On click, starts the game flow only when DataManager reports a network. Without one, it shows
 * the network error dialog and stops. With one, it passes a StartGameRunnable, which refreshes the
 * activity's controls, to showAnywhereCapture.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;

final class NetworkCheckClickListener implements View.OnClickListener
{
    final TrackingActivity activity;

    NetworkCheckClickListener(TrackingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // check if network is online
        if (!DataManager.get().isNetworkAvailable())
        {
            activity.showDialog(R.string.rentatix_networkError);
            return;
        }

        // refresh controls
        Runnable startGame = new StartGameRunnable(this);
        
        TrackingActivity.showAnywhereCapture(activity, startGame);
    }
}
