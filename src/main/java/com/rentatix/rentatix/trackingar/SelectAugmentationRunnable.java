/*
 * Chooses the next screen for adding an augmentation. An unregistered user goes straight to
 * SelectAugmentationActivity, unless checkAugmentation is set and AddAuraState is not in anywhere
 * mode. Every other case opens RegisterActivity, marked as coming from the tracking activity. Both
 * screens start with request code 1 and no animation.
 */
package com.rentatix.rentatix.trackingar;

import android.content.Intent;

import com.rentatix.rentatix.addaura.AddAuraState;
import com.rentatix.rentatix.addaura.SelectAugmentationActivity;
import com.rentatix.rentatix.channellist.RegisterActivity;

final class SelectAugmentationRunnable implements Runnable
{
    final TrackingActivity activity;
    
    final boolean registered;
    
    final boolean checkAugmentation;

    SelectAugmentationRunnable(
        TrackingActivity activity, boolean registered, boolean checkAugmentation)
    {
        this.activity = activity;
        this.registered = registered;
        this.checkAugmentation = checkAugmentation;
    }
    
    @Override
    public final void run()
    {
        // go directly to choosing augmentation
        if (!registered &&
                (!checkAugmentation || AddAuraState.getInstance().isAnywhere()))
        {
            Intent autoAddIntent =
                    new Intent(activity, SelectAugmentationActivity.class);
            autoAddIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivityForResult(autoAddIntent, 1);
        }

        // otherwise go through the registration activity
        else
        {
            Intent registerIntent =
                    new Intent(activity, RegisterActivity.class);
            registerIntent.putExtra("isFromTrackingActivity", true);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivityForResult(registerIntent, 1);
        }
    }
}
