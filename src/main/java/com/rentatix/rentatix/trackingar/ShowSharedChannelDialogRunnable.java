/*
 * Runnable that, when run, shows the shared-channel failure dialog on the given activity through
 * showDialog.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.R;

final class ShowSharedChannelDialogRunnable implements Runnable {
    final MainActivity activity;

    ShowSharedChannelDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.showDialog(R.string.rentatix_sharedChannelFailure);
    }
}
