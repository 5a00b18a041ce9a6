/*
 * Receives the outcome of a data manager action for SelectAugmentationActivity. A failure shows
 * the search error. On success the result is cast to AugmentationFlags and handed to the activity
 * to show the matching augmentation options, and then the search is reset.
 */
package com.rentatix.rentatix.addaura;

import android.view.WindowManager;

import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.application.AugmentationFlags;

final class ActionFetchCallback implements ActionCallback
{
    final SelectAugmentationActivity activity;

    ActionFetchCallback(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final void onFailed(final DataManagerAction dataManagerAction, final ActionErrorInfo actionErrorInfo)
    {
        try
        {
            // A BadTokenException means the activity's window is no longer valid, so a failure
            // that arrives late is swallowed instead of crashing.
            this.activity.showSearchError();
        }
        catch (WindowManager.BadTokenException ex) { }
    }

    public final void onFinished(final DataManagerAction dataManagerAction, final Object result)
    {
        final AugmentationFlags flags = (AugmentationFlags)result;
        this.activity.showAugmentationOptions(flags);
        this.activity.resetSearch();
    }
}
