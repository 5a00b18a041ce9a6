/*
 * Lists channels loaded with the POPULAR flag. It does not override getComparator, so it keeps
 * whatever ordering ChannelsListView provides.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.GetChannelsByFlagsAction;
import com.rentatix.rentatix.repository.ChannelManager;

import java.util.List;

/**
 * A list view for displaying popular channels.
 *
 */
public class PopularListView extends ChannelsListView {

    @Override
    protected final DataManagerAction<List<Channel>> startLoad(final ActionCallback<List<Channel>> callback) throws InterruptedException {
        // Only builds the action with the POPULAR flag around the given callback; nothing here
        // runs it.
        return new GetChannelsByFlagsAction(ChannelManager.ChannelFlags.POPULAR, callback);
    }

    @Override
    protected final int getTitleResId() {
        return R.string.rentatix_noPopularChannels;
    }
}
