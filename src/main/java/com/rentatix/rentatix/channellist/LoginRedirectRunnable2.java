/*
 * Starts LoginActivity with request code 20 using the given context, then clears loginDialog and
 * loginPending. Because loginDialog is null again, the next subscribe click without a session
 * makes SubscribeToggleListener build a new dialog through showLoginDialog.
 */
package com.rentatix.rentatix.channellist;

import android.content.Context;
import android.content.Intent;

import com.rentatix.rentatix.LoginActivity;

    /**
     * Opens the login screen and clears the pending login.
     */
    final class LoginRedirectRunnable2 implements Runnable {
        LoginRedirectRunnable2(
            ChannelInfoActivity activity,
            Context context
        ) {
            this.activity = activity;
            this.context = context;
        }
        public final void run() {
            final Intent loginIntent = new Intent(context, LoginActivity.class);
            activity.startActivityForResult(
                loginIntent,
                20
            );
            activity.loginDialog = null;
            activity.loginPending = false;
        }

        final Context context;
        private final ChannelInfoActivity activity;
    }
