package com.rentatix.rentatix.channellist;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ChannelPrivacy;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

/**
 * Handles the result of changing the privacy state of the channel.
 */
final class ChannelPrivacyChangeCallback implements ActionCallback {
    ChannelPrivacyChangeCallback(ChannelInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * On failure, removes the in progress dialog being shown, shows the privacy
     * change error dialog and resets the privacy toggle.
     */
    public final void onFailed(DataManagerAction action, ActionErrorInfo errorInfo) {
        // Dismissal only happens while the wait dialog shows, since dismissing an unshown dialog
        // throws.
        if(activity.waitDialog!=null && activity.waitDialog.isShowing()) {
            activity.dismissDialog(-1);
        }
        activity.showDialog(R.string.rentatix_channelPrivacyChangeError);
        // The click has already flipped the toggle, so it is reset to the channel's unchanged
        // privacy.
        final CompoundButton privacyButton = (CompoundButton)activity.headerView.findViewById(R.id.rentatix_privacy_button);
        privacyButton.setChecked(
            activity.channel.getPrivacy()==ChannelPrivacy.PUBLIC
        );
    }

    /**
     * On success, removes the in progress dialog being shown, updates the activity's channel
     * to the new one provided by the action, notifies the user that privacy was successfully
     * changed and sets the correct state of the toggle required for public/private.
     */
    public final void onFinished(DataManagerAction action, Object result) {
        // The action's result is taken to be the updated Channel, and it replaces the activity's
        // copy.
        Channel channel = (Channel)result;
        if(activity.waitDialog!=null && activity.waitDialog.isShowing()) {
            activity.dismissDialog(-1);
        }
        // The channel is replaced before the toast and the toggle update, so both read the new
        // privacy.
        activity.channel = channel;
        Toast.makeText(
            activity,
            String.format(
                activity.getString(
                    R.string.rentatix_channelPrivacyChangeSuccess
                ),
                activity.channel.getName(),
                activity.channel.getPrivacy().getServerValue()
            ),
            Toast.LENGTH_SHORT
        ).show();
        final CompoundButton privacyButton = (CompoundButton)activity.headerView.findViewById(R.id.rentatix_privacy_button);
        // The toggle is checked exactly when the channel is now public.
        privacyButton.setChecked(
            activity.channel.getPrivacy()==ChannelPrivacy.PUBLIC
        );
    }

    final ChannelInfoActivity activity;
}
