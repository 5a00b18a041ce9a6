/*
 * Completes an asynchronous aura delete for the map screen. On failure it closes the wait dialog
 * and shows an error. On success it removes the marker, redraws the map, closes the dialog and
 * records the deleted aura's id in state kept on the map. The dialog is closed only while it is
 * still showing, so a null or already closed dialog is handled.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.ProgressDialog;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

final class AuraDeleteCallback implements ActionCallback {
    final HappeningMap map;
    final int auraIndex;
    final Aura aura;
    final ProgressDialog progressDialog;

    AuraDeleteCallback(HappeningMap happeningMap, int auraIndex, Aura aura, ProgressDialog progressDialog) {
        map = happeningMap;
        this.auraIndex = auraIndex;
        this.aura = aura;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onFailed(DataManagerAction action,
            ActionErrorInfo errorInfo) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        map.showDialog(R.string.rentatix_delete_error);
    }

    @Override
    public final void onFinished(DataManagerAction action, Object result) {
        // By the aura, not by the index captured when the delete started: the repository's own
        // removal notice may have taken the marker out already.
        map.auraOverlay.onAuraRemoved(aura);
        map.mapView.invalidate();
        // The flag and the id list live on the map, so they last longer than this callback.
        map.haveDeletedAuras = true;
        map.deletedAuras.add(aura.getAuraId());
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }
}
