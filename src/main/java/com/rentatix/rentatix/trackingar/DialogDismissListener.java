/*
 * Re-enables the activity's share button when the dialog it listens to is dismissed. Nothing
 * happens when the activity has no share button.
 */
package com.rentatix.rentatix.trackingar;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

final class DialogDismissListener implements OnDismissListener
{
    final TrackingActivity activity;
    
    DialogDismissListener(TrackingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        if (activity.shareButton != null) {
            activity.shareButton.setEnabled(true);
        }
    }
}
