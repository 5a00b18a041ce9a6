/*
 * Share-button handler that closes its dialog and then starts the Twitter share intent built from
 * the uri and the map.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.ShareIntents;

import java.io.UnsupportedEncodingException;

final class DialogLaunchEncodedListener implements View.OnClickListener {
    final HappeningMap map;
    final Dialog dialog;
    final String uri;

    DialogLaunchEncodedListener(HappeningMap happeningMap, Dialog anEncodedDialog, String theUri) {
        map = happeningMap;
        dialog = anEncodedDialog;
        uri = theUri;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        try {
            // The dialog is already gone by this point. If building the intent fails on encoding,
            // the click ends with nothing launched.
            map.startActivity(ShareIntents.createTwitterIntent(uri, map));
        } catch (UnsupportedEncodingException e) {
            // Encoding failures are ignored
        }
    }
}
