/*
 * Lists channels loaded with the NEARBY flag, ordered by a ChannelDistanceComparator, with its own
 * empty-list title resource.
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
 * A list view for displaying channels nearby.
 *
 */
public class NearbyListView extends ChannelsListView {
    
    /**
     * Built once per activity with this activity passed in. getComparator always returns this same
     * instance.
     */
    private final Comparator<Channel> comparator = new ChannelDistanceComparator(this);

    @Override
    protected final Comparator<Channel> getComparator() {
        return comparator;
    }

    @Override
    protected final DataManagerAction<List<Channel>> startLoad(final ActionCallback<List<Channel>> callback) throws InterruptedException {
        // Only builds the action around the given callback; nothing here runs it.
        return new GetChannelsByFlagsAction(ChannelManager.ChannelFlags.NEARBY, callback);
    }

    @Override
    protected final int getTitleResId() {
        return R.string.rentatix_noNearbyChannels;
    }
}
