/*
 * Completes an image or video upload. Because this one callback serves both, either outcome clears
 * the upload state, dismisses progress and nulls both augUploadAction and videoUploadAction. On
 * failure, an out-of-memory error calls finishWithCancel and any other error shows the
 * upload-failed dialog. On success, the returned AugmentationItem gets the bitmap of the action's
 * MediaSource, plus its aspect ratio for a VideoFile, before it is stored in the activity state
 * and the flow moves on to naming.
 */
package com.rentatix.rentatix.addaura;

import android.view.WindowManager;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.data.MediaSource;
import com.rentatix.rentatix.data.VideoFile;

final class ImageUploadCallback implements ActionCallback
{
    final SelectAugmentationActivity activity;

    ImageUploadCallback(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final void onFailed(final DataManagerAction dataManagerAction, final ActionErrorInfo actionErrorInfo)
    {
        SelectAugmentationActivity.clearUploadState(this.activity);
        this.activity.dismissProgress();
        this.activity.augUploadAction = null;
        this.activity.videoUploadAction = null;
        // The error is told apart by its string resource id.
        if (actionErrorInfo.getResourceId() == R.string.rentatix_out_of_memory_error)
        {
            this.activity.finishWithCancel();
        }
        else
        {
            try
            {
                this.activity.showDialog(R.string.rentatix_anywhereUploadFailed);
            }
            catch (WindowManager.BadTokenException ex) { }
        }
    }

    public final void onFinished(final DataManagerAction dataManagerAction, final Object result)
    {
        final AugmentationItem item = (AugmentationItem)result;
        this.activity.dismissProgress();
        this.activity.augUploadAction = null;
        this.activity.videoUploadAction = null;
        // The item comes from the callback's result argument, while the media comes from the
        // action's own getResult.
        final MediaSource mediaSource = (MediaSource)dataManagerAction.getResult();
        item.setImage(mediaSource.getBitmap());
        // Only a VideoFile gives an aspect ratio; for other media the item's aspect ratio is left
        // as it was.
        if (mediaSource instanceof VideoFile)
        {
            final VideoFile videoFile = (VideoFile)mediaSource;
            item.setAspectRatio(videoFile.getAspectRatio());
        }
        this.activity.state.setAugmentation(item);
        // The upload state is cleared only after the item is stored, and continueToNaming comes
        // last.
        SelectAugmentationActivity.clearUploadState(this.activity);
        this.activity.continueToNaming();
    }
}
