package com.rentatix.rentatix.channellist;

import android.view.View;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

import java.util.Collections;
import java.util.List;

final class ChannelsListCallback implements ActionCallback {
    ChannelsListCallback(ChannelsListActivity activity) {
        this.activity = activity;
    }

    /** If the failed action is the current load, hides the progress bar, stops
     *  loading and shows a network error.
     */
    public final void onFailed(DataManagerAction action, ActionErrorInfo errorInfo) {
        // Results from a previous load that no longer matches activity.loadTask are ignored.
        if (action == activity.loadTask)
        {
            activity.progressBar.setVisibility(View.GONE);
            activity.stopLoading();
            activity.onLoadStopped();
            activity.showDialog(R.string.rentatix_networkError);
        }
    }

    /** If the finished action is the current load, stores and sorts the channels,
     *  updates the list, stops loading and sets the empty view text.
     */
    public final void onFinished(DataManagerAction action, Object result) {
        if (action == activity.loadTask)
        {
            // The result list is used as it is and is sorted in place.
            activity.channels = (List)result;

            // With no comparator, the channels keep the order in which the action returned them.
            if (activity.getComparator()!=null) {
                Collections.sort(activity.channels, activity.getComparator());
            }
            // The adapter is set only after the data arrives, so the empty view does not show
            // during loading.
            activity.setListAdapter(activity.adapter);
            activity.adapter.notifyDataSetChanged();
            activity.stopLoading();
            activity.progressBar.setVisibility(View.GONE);
            activity.onLoadStopped();
            final TextView emptyText = (TextView)activity.findViewById(android.R.id.empty);
            // The empty view's text is set only on success; on failure it keeps its earlier text.
            emptyText.setText(activity.getHeaderTitleId());
        }
    }

    final ChannelsListActivity activity;
}
