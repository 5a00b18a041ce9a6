/*
 * Runnable run on the UI thread when the tracker starts detaching. It restarts the main view's
 * controller.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.exceptions.RentatixNumberedException;

final class StartTrackingRunnable
    implements Runnable
{
    final TrackerEventListener handler;

    StartTrackingRunnable(TrackerEventListener eventListener)
    {
        handler = eventListener;
    }

    public final void run()
    {
        try
        {
            handler.activity.mainView.getController().restart();
            return;
        }
        catch (RentatixNumberedException e)
        {
            handler.activity.showDialog(e.getMsgId());
        }
    }
}
