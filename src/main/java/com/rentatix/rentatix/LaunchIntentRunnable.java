/*
 * Builds the target intent through the activity's createTargetIntent and starts it with request
 * code 30. It then calls DataManager and finishes the initialisation activity.
 */
package com.rentatix.rentatix;

import android.content.Intent;

import com.rentatix.rentatix.application.DataManager;

/**
 * Starts the target intent and finishes the initialisation activity.
 */
final class LaunchIntentRunnable implements Runnable
{
    
    final RentatixInitialisationActivity activity;
    
    LaunchIntentRunnable(RentatixInitialisationActivity p_activity)
    {
        activity = p_activity;
    }

    @Override
    public final void run()
    {
        Intent intent = activity.createTargetIntent();

        activity.startActivityForResult(intent, 30);
        DataManager.get().getAddAuraIndex();
        // Finishing after the start call takes the initialisation screen off the back stack, so
        // pressing back from the target does not return to it.
        activity.finish();
    }
}
