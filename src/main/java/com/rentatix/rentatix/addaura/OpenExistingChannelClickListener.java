/*
 * Opens ExistingChannelActivity for a result with request code 3, which is how the activity tells
 * this result apart from the other screens it starts with codes 4 and 5.
 */
package com.rentatix.rentatix.addaura;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class OpenExistingChannelClickListener implements OnClickListener {
    final AddNameAndChannelActivity activity;

    OpenExistingChannelClickListener(AddNameAndChannelActivity parent) {
        this.activity = parent;
    }

    public final void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity, ExistingChannelActivity.class), 3);
    }
}
