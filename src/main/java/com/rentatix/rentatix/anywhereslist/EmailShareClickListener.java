/*
 * Handles the email button of the share dialog. It reads the aura at the stored list position,
 * opens progress dialog 0 and obtains a link. If the current user is not the aura's creator, the
 * channel id is shared at once through shareAura; otherwise a ShareLinkCallback requests a link by
 * aura id and shares it when the request finishes.
 */
package com.rentatix.rentatix.anywhereslist;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;

final class EmailShareClickListener implements OnClickListener {

    final int position;
    final Dialog dialog;
    final MyAnywheresList activity;
    
    EmailShareClickListener(MyAnywheresList activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }
    
    public final void onClick(View view) {
        ShareAction action = new ShareAction(position, ShareAction.EMAIL);

        ArrayAdapter adapter = ((ArrayAdapter) activity.getListAdapter());
        Aura aura = (Aura) adapter.getItem(action.getPosition());
        // Opened before either branch; shareAura or the failure path of ShareLinkCallback closes
        // it.
        activity.showDialog(0);
        
        DataManager dataManager = DataManager.get();
        String myUsername = dataManager.getSessionManager().getUserName();
        if (!aura.getCreatorUsername().equals(myUsername)) {
            String link = aura.getChannelId();
            activity.shareAura(link, action);
        } else {
            DataManagerAction shareAction = new ShareLinkCallback(activity, aura.getAuraId(), action);

            dataManager.execute(shareAction);
        }
        // The share dialog closes right away, even while a link request is still running.
        dialog.dismiss();
    }

}
