/*
 * Opens AddChannelActivity for a result with request code 4; on a successful save that screen
 * returns the new channel's uuid as the CHANNEL_ID extra.
 */
package com.rentatix.rentatix.addaura;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class OpenNewChannelClickListener implements OnClickListener {
    final AddNameAndChannelActivity activity;

    OpenNewChannelClickListener(AddNameAndChannelActivity parent) {
        this.activity = parent;
    }

    public final void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity, AddChannelActivity.class), 4);
    }
}
