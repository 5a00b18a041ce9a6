package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.application.DataManager;

/**
 * Polls the tab scroll position until two successive reads are equal, then
 * tells the tab bar that scrolling has settled.
 */
final class ScrollPollRunnable implements Runnable {
    ScrollPollRunnable(ChannelsTabBar tabBar) {
        this.tabBar = tabBar;
    }

    public final void run() {
        // The scroll counts as settled once two reads taken 50 ms apart give the same X. Until
        // then the check is posted again.
        if (tabBar.tabScrollView.getScrollX() == tabBar.scrollPosition) {
            new ScrollArrowLayoutListener(tabBar).onGlobalLayout();
        } else {
            DataManager.get().getHandler().postDelayed(this, 50L);
        }
        // The position is stored after the comparison, so the next run compares against this read.
        tabBar.scrollPosition = tabBar.tabScrollView.getScrollX();
    }

    private final ChannelsTabBar tabBar;
}
