/*
 * Refreshes the tracking activity's controls when run. NetworkCheckClickListener passes it to
 * showAnywhereCapture as the follow-up step.
 */
package com.rentatix.rentatix.trackingar;

final class StartGameRunnable implements Runnable
{
    final NetworkCheckClickListener owner;

    StartGameRunnable(NetworkCheckClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.activity.refreshControls();
    }
}
