/*
 * Runnable that the shared-channel lookup callback posts to the UI thread; it shows the
 * shared-channel failure dialog on that callback's activity.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.R;

final class SharedChannelFailureDialogRunnable implements Runnable {
    final SharedChannelJobCallback callback;

    SharedChannelFailureDialogRunnable(SharedChannelJobCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        this.callback.activity.showDialog(R.string.rentatix_sharedChannelFailure);
    }
}
