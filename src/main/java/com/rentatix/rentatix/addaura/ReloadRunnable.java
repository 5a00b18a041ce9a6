/*
 * Runnable whose only step is calling stopAdapterLoading on SelectAugmentationActivity.
 */
package com.rentatix.rentatix.addaura;

final class ReloadRunnable implements Runnable
{
    final SelectAugmentationActivity activity;

    ReloadRunnable(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        this.activity.stopAdapterLoading();
    }
}
