/*
 * Click handler that cancels the given dialog. It uses cancel rather than dismiss, so any cancel
 * listener on the dialog also runs.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Dialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    final HappeningMap map;
    final Dialog dialog;

    DialogCancelListener(HappeningMap happeningMap, Dialog aDialog) {
        map = happeningMap;
        dialog = aDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
