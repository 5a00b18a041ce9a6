/*
 * Runnable that, when run, shows the shared-channel failure dialog through the given activity's
 * showDialog.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.R;

final class SharedChannelFailureRunnable implements Runnable {
    final MainActivity activity;

    SharedChannelFailureRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.showDialog(R.string.rentatix_sharedChannelFailure);
    }
}
