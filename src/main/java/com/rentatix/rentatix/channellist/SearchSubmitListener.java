package com.rentatix.rentatix.channellist;

import android.view.View;

/**
 * Submits the search when clicked, unless the search field is empty.
 */
final class SearchSubmitListener implements View.OnClickListener {
    SearchSubmitListener(SearchActivity activity) {
        this.activity = activity;
    }
    public final void onClick(View v) {
        // An empty field makes a click do nothing.
        if(activity.searchField.getText().length()>0) {
            activity.loadChannels();
        }
    }

    private final SearchActivity activity;
}
