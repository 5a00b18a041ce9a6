/*
 * Share-button handler that closes its dialog and then starts an SMS intent that ShareIntents
 * builds from the uri and the map.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.ShareIntents;

final class DialogLaunchIntentListener implements View.OnClickListener {
    final HappeningMap map;
    final Dialog dialog;
    final String uri;

    DialogLaunchIntentListener(HappeningMap happeningMap, Dialog anIntentDialog, String passedUri) {
        map = happeningMap;
        dialog = anIntentDialog;
        uri = passedUri;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is closed first, so it is gone whether or not the activity starts.
        dialog.dismiss();
        map.startActivity(ShareIntents.createSmsIntent(uri, map));
    }
}
