/*
 * A click only calls SearchActivity.stopLoading. The search field and any results already shown
 * are left unchanged here.
 */
package com.rentatix.rentatix.channellist;

import android.view.View;

/**
 * Cancels the search when clicked.
 */
final class SearchCancelListener implements View.OnClickListener {
    SearchCancelListener(SearchActivity activity) {
        this.activity = activity;
    }
    public final void onClick(View v) {
        activity.stopLoading();
    }

    private final SearchActivity activity;
}
