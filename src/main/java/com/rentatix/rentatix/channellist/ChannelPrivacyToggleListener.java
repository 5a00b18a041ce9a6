package com.rentatix.rentatix.channellist;

import android.view.View;

import com.rentatix.rentatix.ChannelPrivacy;
import com.rentatix.rentatix.actions.ChangePrivacyAction;
import com.rentatix.rentatix.application.DataManager;

/**
 * Shows the progress dialog and starts a privacy change for the channel.
 */
final class ChannelPrivacyToggleListener implements View.OnClickListener {
    ChannelPrivacyToggleListener(ChannelInfoActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // ChangePrivacyAction sends the privacy it is given as the new value, so the current one is
        // toggled here.
        ChannelPrivacy channelPrivacy = ChannelPrivacy.toggle(activity.channel.getPrivacy());
        // Wait dialog -1 is shown before the task starts, so the callback always has one to
        // dismiss.
        activity.showDialog(-1);
        activity.channelTask = new ChangePrivacyAction(activity.channel, channelPrivacy, activity.channelCallback);
        DataManager.get().execute(activity.channelTask);
    }

    final ChannelInfoActivity activity;
}
