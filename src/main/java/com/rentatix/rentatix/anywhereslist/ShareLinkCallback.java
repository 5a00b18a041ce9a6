/*
 * Link request for an aura the user created: it asks for a link by aura id, on success passes the
 * returned string to shareAura with the stored ShareAction, and on failure closes progress dialog
 * 0 and shows a network error dialog.
 */
package com.rentatix.rentatix.anywhereslist;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.ShareAnywhereAction;

final class ShareLinkCallback extends ShareAnywhereAction {

    final MyAnywheresList activity;
    
    final ShareAction action;
    
    ShareLinkCallback(MyAnywheresList activity, String auraId, ShareAction action) {
        super(auraId);
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onFinished(DataManagerAction request, Object result) {
        String link = (String)result;

        activity.shareAura(link, action);
    }

    @Override
    public final void onFailed(DataManagerAction<String> request, ActionErrorInfo error) {
        activity.dismissDialog(0);
        activity.showDialog(R.string.rentatix_networkError);
    }

}
