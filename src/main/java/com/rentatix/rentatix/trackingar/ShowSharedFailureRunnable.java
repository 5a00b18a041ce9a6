/*
 * Runnable that, when run, shows the shared-channel failure dialog through the given activity's
 * showDialog.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.R;

final class ShowSharedFailureRunnable implements Runnable {
    final MainActivity activity;

    ShowSharedFailureRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.showDialog(R.string.rentatix_sharedChannelFailure);
    }
}
