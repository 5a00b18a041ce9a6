/*
 * Completes the upload tracked in worldUploadAction. Either outcome clears the upload state,
 * dismisses progress and nulls that field. A failure calls finishWithCancel on an out-of-memory
 * error and shows dialog 5 otherwise. Success takes the result as a channel id string, stores it
 * in the activity state and calls continueAfterUpload.
 */
package com.rentatix.rentatix.addaura;

import android.view.WindowManager;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

final class ShareRequestCallback implements ActionCallback
{
    final SelectAugmentationActivity activity;

    ShareRequestCallback(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final void onFailed(final DataManagerAction dataManagerAction, final ActionErrorInfo actionErrorInfo)
    {
        // The try wraps the whole failure path, so a BadTokenException from showDialog on an
        // invalid window is swallowed after the state is already cleared.
        try
        {
            SelectAugmentationActivity.clearUploadState(this.activity);
            this.activity.dismissProgress();
            this.activity.worldUploadAction = null;
            if (actionErrorInfo.getResourceId() == R.string.rentatix_out_of_memory_error)
            {
                this.activity.finishWithCancel();
            }
            else
            {
                this.activity.showDialog(5);
            }
        }
        catch (WindowManager.BadTokenException ex) { }
    }

    public final void onFinished(final DataManagerAction dataManagerAction, final Object result)
    {
        final String channelId = (String)result;
        SelectAugmentationActivity.clearUploadState(this.activity);
        this.activity.dismissProgress();
        this.activity.worldUploadAction = null;
        this.activity.state.setChannelId(channelId);
        this.activity.continueAfterUpload();
    }
}
