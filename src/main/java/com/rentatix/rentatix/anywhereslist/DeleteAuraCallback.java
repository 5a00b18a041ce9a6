/*
 * Remove action whose callbacks update the screen: on success it drops the aura from the list
 * adapter, on failure it shows an error dialog, and in both cases it closes the progress dialog
 * that deleteAura opened.
 */
package com.rentatix.rentatix.anywhereslist;

import android.app.ProgressDialog;
import android.widget.ArrayAdapter;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.RemoveAuraAction;

final class DeleteAuraCallback extends RemoveAuraAction {

    final Aura aura;
    
    final ProgressDialog progressDialog;
    
    final ArrayAdapter adapter;

    final MyAnywheresList activity;
    
    DeleteAuraCallback(final MyAnywheresList activity, Aura aura, ArrayAdapter adapter, Aura aura2,
            ProgressDialog progressDialog) {
        // The first aura goes to the remove action and the second is the one later removed from
        // the adapter; deleteAura passes the same object for both.
        super(aura);
        this.activity = activity;
        this.adapter = adapter;
        this.aura = aura2;
        this.progressDialog = progressDialog;
    }
    
    @Override
    public final void onFailed(DataManagerAction<String> request, ActionErrorInfo error) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The string resource id serves as the dialog id, which the base onCreateDialog turns into
        // an ErrorDialog.
        activity.showDialog(R.string.rentatix_delete_error);
    }

    @Override
    public final void onFinished(DataManagerAction request, Object result) {

        adapter.remove(aura);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
