/*
 * Clears the instance held by AddAuraState each time it runs and changes nothing else.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.addaura.AddAuraState;

final class ClearAugmentationRunnable implements Runnable
{
    final TrackingActivity activity;

    ClearAugmentationRunnable(TrackingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        // clear the add-aura state
        AddAuraState.clearInstance();
    }
}
