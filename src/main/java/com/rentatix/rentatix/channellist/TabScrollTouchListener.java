/*
 * Restarts the delayed scroll check on every touch of the tab strip. It shares scrollRunnable and
 * scrollPosition with ChannelsTabBar.scrollTabs.
 */
package com.rentatix.rentatix.channellist;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.rentatix.rentatix.application.DataManager;

final class TabScrollTouchListener implements OnTouchListener {
    
    final ChannelsTabBar tabBar;
    
    TabScrollTouchListener(final ChannelsTabBar tabBar) {
        this.tabBar = tabBar;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    public final boolean onTouch(final View view, final MotionEvent event) {
        final Handler handler = DataManager.get().getHandler();
        // Removing the pending post first keeps only one run queued. The offset is recorded before
        // the 50 ms post.
        handler.removeCallbacks(tabBar.scrollRunnable);
        tabBar.scrollPosition = tabBar.tabScrollView.getScrollX();
        handler.postDelayed(tabBar.scrollRunnable, 50);
        // Returning false leaves the event unconsumed, so the HorizontalScrollView still scrolls.
        return false;
    }

}
