package com.rentatix.rentatix.channellist;

/**
 * Starts the subscription again; used by the subscribe error dialog.
 *
 */
final class ShowSubscribeDialogRunnable implements Runnable {
   
    final ChannelsTabBar tabBar;
    ShowSubscribeDialogRunnable(final ChannelsTabBar tabBar) {
        this.tabBar = tabBar;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        // Shows the progress dialog again and repeats the subscribe.
        tabBar.startSubscribe();
    }


}
