/*
 * Completes an upload tracked in the activity's blinkxAction field. Either outcome dismisses
 * progress, clears the upload state and nulls blinkxAction. A failure then shows the upload-failed
 * dialog; success stores the returned AugmentationItem in the activity state and moves on to
 * naming.
 */
package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

final class BlinkxUploadCallback implements ActionCallback
{
    final SelectAugmentationActivity activity;

    BlinkxUploadCallback(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final void onFailed(final DataManagerAction dataManagerAction, final ActionErrorInfo actionErrorInfo)
    {
        this.activity.dismissProgress();
        this.activity.blinkxAction = null;
        SelectAugmentationActivity.clearUploadState(this.activity);
        // The string resource id serves as the dialog id passed to showDialog.
        this.activity.showDialog(R.string.rentatix_anywhereBlinkxUploadFailed);
    }

    public final void onFinished(final DataManagerAction dataManagerAction, final Object result)
    {
        final AugmentationItem item = (AugmentationItem)result;
        this.activity.dismissProgress();
        dataManagerAction.getResult();
        // The item is stored before continueToNaming, which runs as the last step.
        this.activity.state.setAugmentation(item);
        SelectAugmentationActivity.clearUploadState(this.activity);
        this.activity.blinkxAction = null;
        this.activity.continueToNaming();
    }
}
