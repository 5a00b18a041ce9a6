/*
 * Clears loginDialog and loginPending without opening login, so SubscribeToggleListener builds a
 * new dialog through showLoginDialog on the next attempt.
 */
package com.rentatix.rentatix.channellist;

    /**
     * Clears the pending login.
     */
    final class ResetLoginFlagRunnable implements Runnable {
        ResetLoginFlagRunnable(ChannelInfoActivity activity) {
            this.activity = activity;
        }
        public final void run() {
            activity.loginDialog = null;
            activity.loginPending = false;
        }
        private final ChannelInfoActivity activity;
    }
