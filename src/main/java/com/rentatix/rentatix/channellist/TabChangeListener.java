package com.rentatix.rentatix.channellist;

import android.widget.TabHost.OnTabChangeListener;

/**
 * Updates the window title when the selected tab changes.
 *
 */
final class TabChangeListener implements OnTabChangeListener {

    final ChannelsTabBar tabBar;

    /**
     * Create a listener for a particular ChannelsTabBar.
     * @param tabBar the ChannelsTabBar that holds the RentatixWindowView
     * this listener works with.
     */
    TabChangeListener(final ChannelsTabBar tabBar) {
        this.tabBar = tabBar;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
     */
    public final void onTabChanged(final String tabId) {
        // The tab tag becomes the title, so the tags double as display text.
        tabBar.container.setTitleText(tabId);
    }

}
