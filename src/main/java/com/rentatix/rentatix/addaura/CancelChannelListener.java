/*
 * When the progress dialog of AddChannelActivity is cancelled, cancels and clears its pending
 * channel-creation action, if any, and enables the save button again so the user can retry.
 */
package com.rentatix.rentatix.addaura;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class CancelChannelListener implements OnCancelListener {
    final AddChannelActivity activity;

    CancelChannelListener(AddChannelActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        if (this.activity.pendingTask != null) {
            this.activity.pendingTask.cancel();
        }
        this.activity.pendingTask = null;
        this.activity.saveButton.setEnabled(true);
    }
}
