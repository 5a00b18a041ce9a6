/*
 * Lists the user's subscribed channels, loaded with the SUBSCRIBED flag and ordered by a
 * SubscribedNameComparator. Unsubscribing also removes the row at once.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.GetChannelsByFlagsAction;
import com.rentatix.rentatix.repository.ChannelManager;

import java.util.Comparator;
import java.util.List;

/**
 * A list view that shows the channels the current user is subscribed to.
 *
 */
public class SubscribedListView extends ChannelsListView {
    
    /**
     * Built once per activity with this activity passed in. getComparator always returns this same
     * instance.
     */
    private final Comparator<Channel> comparator = new SubscribedNameComparator(this);

    @Override
    protected final Comparator<Channel> getComparator() {
        return comparator;
    }

    @Override
    protected final DataManagerAction<List<Channel>> startLoad(final ActionCallback<List<Channel>> callback) throws InterruptedException {
        return new GetChannelsByFlagsAction(ChannelManager.ChannelFlags.SUBSCRIBED, callback);
    }

    @Override
    protected final void unsubscribeAt(final int index) {
        // The superclass runs while channels still holds the channel at index. The row is then
        // dropped; for example, unsubscribing index 2 of 5 leaves 4 rows, with the later rows
        // shifted up.
        super.unsubscribeAt(index);
        channels.remove(index);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final int getTitleResId() {
        return R.string.rentatix_noSubscribedChannels;
    }
}
