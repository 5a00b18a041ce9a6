package com.rentatix.rentatix.channellist;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.ui.CheckableLinearLayout;

/**
 * Handles clicks on the subscribe toggle. Without network or a logged-in user,
 * or while an unsubscribe is pending, the toggle is switched back; if not logged
 * in, the login dialog is shown. Otherwise the unsubscribe is confirmed.
 */
final class SubscribeToggleListener implements View.OnClickListener {

    SubscribeToggleListener(ChannelInfoActivity activity, CheckableLinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public final void onClick(View v) {
        final CompoundButton subscribeToggle = (CompoundButton)v;

        // In each of the first two branches the click is undone by the toggle() at the end.
        if(!DataManager.get().isNetworkAvailable()) {
            activity.showDialog(R.string.rentatix_networkError);
        } else if(!DataManager.get().getSessionManager().isLoggedIn()) {
            final Context context = subscribeToggle.getContext();
            activity.loginPending = true;
            // The login dialog is built once, on first use, and reused after that.
            if(activity.loginDialog==null) {
                activity.showLoginDialog(context);
            }
            activity.loginDialog.show();
        } else if(
            !activity.unsubscribePending
        ) {
            layout.setChecked(
                subscribeToggle.isChecked()
            );
            activity.onSubscriptionToggled(subscribeToggle);
            return;
        }
        // This point is reached with no network, no login, or an unsubscribe already pending, and
        // the click is undone.
        subscribeToggle.toggle();
    }

    private final CheckableLinearLayout layout;
    private final ChannelInfoActivity activity;
}
