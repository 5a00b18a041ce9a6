/*
 * Completes an asynchronous channel subscribe for the map screen. On failure it closes the wait
 * dialog and shows an error. On success it marks the returned channel subscribed, saves it to the
 * repository, closes the dialog, redraws the map and has the map refresh for that channel's uuid.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.ProgressDialog;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;

import java.util.Collections;

final class ChannelSubscribeCallback implements ActionCallback {
    final HappeningMap map;
    final ProgressDialog progressDialog;
    
    
    ChannelSubscribeCallback(HappeningMap happeningMap, ProgressDialog progressDialog) {
        map = happeningMap;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onFailed(DataManagerAction action,
            ActionErrorInfo errorInfo) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        map.showDialog(R.string.rentatix_subscribeChangeError);
    }

    @Override
    public final void onFinished(DataManagerAction action, Object newChannel) {
        Channel channel;
        channel = (Channel) newChannel;
        // The result is assumed to be a Channel; anything else throws ClassCastException here.
        // The delivered channel was loaded before subscribing, so it is marked subscribed before it
        // is stored again.
        channel.subscribe();
        // The single channel is wrapped in a one-element list because saveChannels takes a list.
        DataManager.get().getRepository().saveChannels(Collections.singletonList(channel), null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The redraw request comes before the map's refresh for the channel uuid.
        map.mapView.invalidate();
        map.refreshAfterSubscribe(channel.getUuid());
    }
}
