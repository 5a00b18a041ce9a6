package com.rentatix.rentatix.channellist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ChannelPrivacy;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ChannelSearchAction;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.CompletionListener;

import java.util.Collection;
import java.util.List;

/**
 * A list view that allows the user to search for channels with a title matching the search terms.
 *
 */
public class SearchActivity extends ChannelsListActivity implements CompletionListener {

    /** Log tag for channel searches. */
    private final TagLogger searchSession = new TagLogger("channel-search");

    /** The search input field */
    EditText searchField;
    /**
     * Visible while idle and hidden while a search loads.
     */
    private Button searchButton;
    /**
     * Shown only while a search loads.
     */
    private Button cancelButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ((ViewGroup) findViewById(R.id.rentatix_searchBar)).setVisibility(View.VISIBLE);

        searchField = (EditText) findViewById(R.id.rentatix_EditText01);
        searchField.setOnKeyListener(new SearchKeyListener(this));

        // Set up search button listener
        searchButton = (Button) findViewById(R.id.rentatix_searchBtn);
        searchButton.setOnClickListener(new SearchSubmitListener(this));

        // set up cancel button listener
        cancelButton = (Button) findViewById(R.id.rentatix_searchCancelBtn);
        cancelButton.setOnClickListener(new SearchCancelListener(this));
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only a non-empty loaded result is written to the repository.
        if (channels != null && channels.size() > 0) {
            DataManager.get().getRepository().saveChannels(channels, null);
            // Refresh the adapter. If completion listener was called immediately
            // and the user has navigated away, it may otherwise fail to update.
            getListView().invalidateViews();
        }
    }

    public final void onComplete() {
        // Runs after a subscription batch; pending changes are undone on every listed channel.
        if (channels != null && channels.size() > 0) {
            // Revert the pending subscription change of every channel
            for (final Channel channel : channels) {
                channel.revertPendingSubscription();
            }
            // Refresh the adapter. If completion listener was called immediately
            // and the user has navigated away, it may otherwise fail to update.
            getListView().invalidateViews();
        }
    }


    @Override
    protected final DataManagerAction<List<Channel>> startLoad(final ActionCallback<List<Channel>> callback) throws InterruptedException {
        // The current field text is sent as typed; an empty string is not filtered here.
        return new ChannelSearchAction(searchField.getText().toString(), callback);
    }
    
    @Override
    public final void onChannelUpdated(final Channel channel) {
        // The superclass runs first; own channels made private then also leave the results.
        super.onChannelUpdated(channel);
        if (channels != null && isOwnChannel(channel)) {
            if (channel.getPrivacy() == ChannelPrivacy.PRIVATE) {
                super.onChannelRemoved(channel);
            }
        }
    }

    @Override
    protected final int getTitleResId() {
        return R.string.rentatix_channelSearchPrompt;
    }

    @Override
    protected final int getHeaderTitleId() {
        return R.string.rentatix_noSearchChannels;
    }

    /**
     * Hides the keyboard and the search button, shows the cancel button and
     * disables the channel list and search field.
     */
    @Override
    protected final void onLoadStarted() {
        // The window token belongs to the search field, which must still be attached.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        searchButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        // Both list calls block taps on items while results change.
        getListView().setEnabled(false);
        getListView().setClickable(false);
        searchField.setEnabled(false);
    }
    
    /**
     * Shows the search button again, hides the cancel button and re-enables
     * the channel list and the search field.
     */
    @Override
    protected final void onLoadStopped() {
        // Mirrors onLoadStarted; both must change together to keep the button state consistent.
        searchButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        getListView().setEnabled(true);
        getListView().setClickable(true);
        searchField.setEnabled(true);
    }
}
