/*
 * Channel list tab that reloads its channels on every resume and whenever onComplete is called.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.interfaces.CompletionListener;

public abstract class ChannelsListView extends ChannelsListActivity implements CompletionListener {
    @Override
    protected void onResume() {
        super.onResume();
        loadChannels();
    }

    /**
     * Reloads the channel list.
     */
    @Override
    public final void onComplete() {
        loadChannels();
    }
}
