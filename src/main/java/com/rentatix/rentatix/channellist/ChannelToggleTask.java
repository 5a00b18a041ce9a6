package com.rentatix.rentatix.channellist;

/**
 * Runnable that unsubscribes the channel at a fixed list position, then clears the same
 * activity's pending unsubscribe.
 */
final class ChannelToggleTask implements Runnable
{
    final int position;
    final ChannelsListActivity activity;

    ChannelToggleTask( final ChannelsListActivity activity, final int position )
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run()
    {
        activity.unsubscribeAt( position );
        activity.unsubscribePending = false;
    }
}
