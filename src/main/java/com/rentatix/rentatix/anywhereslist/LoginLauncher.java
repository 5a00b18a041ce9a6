/*
 * Opens LoginActivity for a result under CREATE_RENTATIX_REQUEST; it is the action of the sign-in
 * prompt, and MyAnywheresList.onActivityResult handles the return.
 */
package com.rentatix.rentatix.anywhereslist;

import android.content.Intent;

import com.rentatix.rentatix.LoginActivity;

final class LoginLauncher implements Runnable {

    final MyAnywheresList activity;
    
    LoginLauncher(MyAnywheresList activity) {
        this.activity = activity;
    }
    
    public final void run() {
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(loginIntent, MyAnywheresList.CREATE_RENTATIX_REQUEST);
    }

}
