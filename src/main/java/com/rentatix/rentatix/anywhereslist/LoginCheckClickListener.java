/*
 * Share-button handler for one row: a signed-out user gets the sign-in prompt and a signed-in user
 * gets the share dialog for this row's position. Both hooks are empty in the base class, so only
 * MyAnywheresList reacts.
 */
package com.rentatix.rentatix.anywhereslist;

import android.view.View;
import android.view.View.OnClickListener;

import com.rentatix.rentatix.application.DataManager;

final class LoginCheckClickListener implements OnClickListener {

    final AuraListAdapter adapter;
    
    final int position;
    
    LoginCheckClickListener(AuraListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    public final void onClick(View v) {
        if (!DataManager.get().getSessionManager().isLoggedIn()) {
            adapter.activity.showSignInDialog();
            
        } else {
            adapter.activity.showShareDialog(position);
        }
    }

}
