/*
 * Opens the help screen without a transition animation on click, using request code 3 so the
 * result returns to the tracking activity. It then calls
 * TrackingActivity.createDefaultErrorDialog.
 */
package com.rentatix.rentatix.trackingar;

import android.content.Intent;
import android.view.View;

import com.rentatix.rentatix.help.HelpMainActivity;

final class HelpClickListener implements View.OnClickListener
{
    final TrackingActivity activity;
    
    HelpClickListener(TrackingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        Intent helpIntent = new Intent(activity, HelpMainActivity.class);
        helpIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(helpIntent, 3);
        TrackingActivity.createDefaultErrorDialog();
    }
}
