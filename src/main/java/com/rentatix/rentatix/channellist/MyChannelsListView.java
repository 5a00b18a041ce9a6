package com.rentatix.rentatix.channellist;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.GetChannelsByFlagsAction;
import com.rentatix.rentatix.repository.ChannelManager;

import java.util.Comparator;
import java.util.List;

/**
 * A view for displaying all of the current user's channels.
 *
 */
public class MyChannelsListView extends ChannelsListView {
    
    private final Comparator<Channel> comparator = new ChannelNameComparator(this);

    @Override
    protected final Comparator<Channel> getComparator() {
        return comparator;
    }

    /*
     * Create the List view tab
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /* This needs to be initialised first */
        super.onCreate(savedInstanceState);

        // Add "plus" cell which allows the user to add a new channel
        View plusCell = getLayoutInflater().inflate(R.layout.rentatix_add_channel_cell, null);
        // The add-channel cell is a footer, so it stays after the list items.
        plusCell.setOnClickListener(new AddChannelClickListener(this));

        // Not selectable, so it does not react as a list item.
        getListView().addFooterView(plusCell, null, false);
     // Add spacer to end of list
        View footerDivider = new View(this);
        // A 10 pixel spacer under the add cell.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 10);
        footerDivider.setLayoutParams(lp);
        getListView().addFooterView(footerDivider, null, false);
    }

    @Override
    protected final boolean isUnsubscribable() {
        return true;
    }

    @Override
    protected final DataManagerAction<List<Channel>> startLoad(final ActionCallback<List<Channel>> callback) throws InterruptedException {
        return new GetChannelsByFlagsAction(ChannelManager.ChannelFlags.MY, callback);
    }

    @Override
    public final void onChannelAdded(final Channel channel) {
        // Only the user's own channels are added here before the superclass handles the
        // addition.
        if (isOwnChannel(channel)) {
            // channels is null until the first load, and then nothing is added.
            if (channels != null) {
                channels.add(channel);
                adapter.notifyDataSetChanged();
            }
        }
        super.onChannelAdded(channel);
    }

    @Override
    protected final int getTitleResId() {
        return R.string.rentatix_noSubscribedChannels;
    }
}
