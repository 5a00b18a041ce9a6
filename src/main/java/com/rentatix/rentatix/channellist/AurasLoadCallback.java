/*
 * Receives the outcome of the aura load action and writes it into ChannelInfoActivity's fields,
 * which the activity then reads.
 */
package com.rentatix.rentatix.channellist;

import android.view.View;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

import java.util.ArrayList;
import java.util.List;

    /**
     * Handles the result of loading the channel's auras: stores them, hides the
     * progress bar and shows them, or shows an error if loading failed.
     */
    final class AurasLoadCallback implements ActionCallback {
        AurasLoadCallback(ChannelInfoActivity activity) {
            this.activity = activity;
        }

        public final void onFailed(DataManagerAction channelAuraListTask, ActionErrorInfo errorInfo) {
            activity.progressBar.setVisibility(View.GONE);
            activity.showDialog(R.string.rentatix_couldnotgetaurasError);
            final TextView header = (TextView)activity.headerView.findViewById(R.id.rentatix_auraListHeader);
            // On failure the list header shows the no-auras message as well as the error dialog,
            // and aurasLoaded is left unchanged.
            header.setText(R.string.rentatix_noAurasretrieved);
        }
        public final void onFinished(DataManagerAction channelAuraListTask, Object results) {
            // The results are copied into a new ArrayList, so later changes to the list the action
            // returned do not reach activity.auras.
            final ArrayList aurasInner = new ArrayList((List)results);
            activity.auras = aurasInner;
            activity.progressBar.setVisibility(View.GONE);
            activity.showAuras();
            // aurasLoaded becomes true only after showAuras has run.
            activity.aurasLoaded = true;
        }

        final ChannelInfoActivity activity;
    }
