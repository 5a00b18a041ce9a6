/*
 * Runnable whose only step is calling continueToNaming on SelectAugmentationActivity.
 */
package com.rentatix.rentatix.addaura;

final class RefreshRunnable implements Runnable
{
    final SelectAugmentationActivity activity;

    RefreshRunnable(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        this.activity.continueToNaming();
    }
}
