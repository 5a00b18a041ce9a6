/*
 * Runs as a dialog action. It opens LoginActivity from the list activity with request code 20, the
 * code RegisterActivity also treats as a login result, then clears that activity's dialog field.
 */
package com.rentatix.rentatix.channellist;

import android.content.Context;
import android.content.Intent;

import com.rentatix.rentatix.LoginActivity;

/**
 * Opens the login screen and clears the list activity's dialog reference.
 *
 */
final class LoginRedirectRunnable implements Runnable {

    /**
     * Used only to build the login intent.
     */
    final Context context;

    final ChannelCheckClickListener owner;

    LoginRedirectRunnable(final ChannelCheckClickListener owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {

        final Intent loginIntent = new Intent(context, LoginActivity.class);
        owner.adapter.activity.startActivityForResult(loginIntent, 20);
        owner.adapter.activity.dialog = null;

    }

}
