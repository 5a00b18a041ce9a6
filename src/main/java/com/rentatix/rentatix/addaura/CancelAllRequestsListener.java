/*
 * Dialog cancel handler that cancels whichever of the activity's four upload actions are set, then
 * dismisses progress.
 */
package com.rentatix.rentatix.addaura;

import android.content.DialogInterface;

final class CancelAllRequestsListener implements DialogInterface.OnCancelListener
{
    final SelectAugmentationActivity activity;

    CancelAllRequestsListener(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialogInterface)
    {
        // Each field can be null because the upload callbacks set it back to null when its action
        // finishes or fails.
        if (this.activity.augUploadAction != null)
        {
            this.activity.augUploadAction.cancel();
        }
        if (this.activity.videoUploadAction != null)
        {
            this.activity.videoUploadAction.cancel();
        }
        if (this.activity.blinkxAction != null)
        {
            this.activity.blinkxAction.cancel();
        }
        if (this.activity.worldUploadAction != null)
        {
            this.activity.worldUploadAction.cancel();
        }
        // The one progress dialog is dismissed whichever action was running.
        this.activity.dismissProgress();
    }
}
