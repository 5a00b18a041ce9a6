/*
 * Share-button handler that closes its dialog and then starts a Facebook share intent. Unlike the
 * SMS, email and Twitter variants, its builder gets only the uri and not the map.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Dialog;
import android.view.View;

import com.rentatix.rentatix.share.ShareIntents;

final class DialogLaunchSimpleListener implements View.OnClickListener {
    final HappeningMap map;
    final Dialog dialog;
    final String uri;

    DialogLaunchSimpleListener(HappeningMap happeningMap, Dialog aSimpleDialog, String passedUri) {
        map = happeningMap;
        dialog = aSimpleDialog;
        uri = passedUri;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        map.startActivity(ShareIntents.createFacebookIntent(uri));
    }
}
