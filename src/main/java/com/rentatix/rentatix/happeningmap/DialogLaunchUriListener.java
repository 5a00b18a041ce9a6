/*
 * Share-button handler: it closes its dialog and then starts the email intent that ShareIntents
 * builds from the stored uri and the map, in that order.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.ShareIntents;

final class DialogLaunchUriListener implements View.OnClickListener {
    final HappeningMap map;
    final Dialog dialog;
    final String uri;

    DialogLaunchUriListener(HappeningMap happeningMap, Dialog aDialog, String theUri) {
        map = happeningMap;
        dialog = aDialog;
        uri = theUri;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        map.startActivity(ShareIntents.createEmailIntent(uri, map));
    }
}
