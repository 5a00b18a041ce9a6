/*
 * Shows the signed-in user's channels and returns the tapped one to the caller. onCreate hands
 * loading to a ChannelListLoader, and createChannelListAction builds the query for channels
 * flagged MY that reports to a ChannelListCallback.
 */
package com.rentatix.rentatix.addaura;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.GetChannelsByFlagsAction;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.repository.ChannelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's channels; the one picked returns as "CHANNEL_ID".
 */
public class ExistingChannelActivity extends ListActivity
{
    /**
     * Shared by every instance, so log lines from this screen carry the same tag.
     */
    static final TagLogger tag = new TagLogger("existingChannels");

    final List<Channel> channels = new ArrayList<Channel>();
    ExistingChannelAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        new ChannelListLoader(this).loadChannels();
    }

    static DataManagerAction<List<Channel>> createChannelListAction(ChannelListCallback callback) throws InterruptedException
    {
        return new GetChannelsByFlagsAction(ChannelManager.ChannelFlags.MY, callback);
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id)
    {
        final Intent data = new Intent();
        // position indexes the channels list directly, so it must hold the same items in the same
        // order as the adapter's rows.
        data.putExtra("CHANNEL_ID", channels.get(position).getUuid());
        setResult(RESULT_OK, data);
        finish();
    }
}
