/*
 * Clears the chosen channel by resetting the activity's channel state and setting the naming
 * state's channel name to null, then calls loadChannel with nothing selected.
 */
package com.rentatix.rentatix.addaura;

import android.view.View;
import android.view.View.OnClickListener;

final class ClearChannelClickListener implements OnClickListener {
    final AddNameAndChannelActivity activity;

    ClearChannelClickListener(AddNameAndChannelActivity parent) {
        this.activity = parent;
    }

    public final void onClick(View v) {
        AddNameAndChannelActivity.resetChannelState(this.activity);
        this.activity.namingState.setChannelName(null);
        this.activity.loadChannel();
    }
}
