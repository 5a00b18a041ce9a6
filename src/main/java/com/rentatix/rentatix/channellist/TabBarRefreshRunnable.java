package com.rentatix.rentatix.channellist;

import android.app.Activity;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.interfaces.CompletionListener;

/**
 * Refreshes the tab bar and the repository, then notifies the current activity
 * if it listens for completion.
 */
final class TabBarRefreshRunnable implements Runnable {
    TabBarRefreshRunnable(ChannelsTabBar tabBar) {
        this.tabBar = tabBar;
    }

    public final void run() {
        // Back is re-armed and the unsent subscription changes are dropped, so the activity is
        // notified only after both steps have run.
        tabBar.backPressed = false;
        DataManager.get().getRepository().clearPending();

        // If an activity is visible, notify it.
        Activity activity = tabBar.getCurrentActivity();
        // A null activity fails instanceof, so no activity or a non-listener is simply skipped.
        if(activity instanceof CompletionListener) {
            ((CompletionListener)activity).onComplete();
        }
    }
    private final ChannelsTabBar tabBar;
}
