/*
 * AugmentationSearchAction built from search text, a type query and a skip count, whose result
 * list is appended to the activity's augmentationAdapter. A failure shows dialog 6 with a bundle
 * whose RENTATIX_FETCH_OP flag is true. SavedStateResumer checks the same key to fetch again from
 * the adapter's loaded count.
 */
package com.rentatix.rentatix.addaura;

import android.os.Bundle;
import android.view.WindowManager;

import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.AugmentationSearchAction;
import com.rentatix.rentatix.actions.DataManagerAction;

import java.util.List;

final class ListFetchCallback extends AugmentationSearchAction
{
    final SelectAugmentationActivity activity;

    ListFetchCallback(final SelectAugmentationActivity activity,
            final String searchText, final String augType, final int skip)
    {
        super(searchText, augType, skip);
        this.activity = activity;
    }

    @Override
    public final void onFailed(final DataManagerAction<List<AugmentationItem>> dataManagerAction,
            final ActionErrorInfo actionErrorInfo)
    {
        try
        {
            final Bundle bundle = new Bundle();
            bundle.putBoolean(SelectAugmentationActivity.RENTATIX_FETCH_OP, true);
            // The dialog is shown only when no search error dialog is already showing, so failures
            // of several page fetches do not stack dialogs.
            if (this.activity.searchErrorDialog == null || !this.activity.searchErrorDialog.isShowing())
            {
                this.activity.showDialog(6, bundle);
            }
        }
        catch (WindowManager.BadTokenException ex) { }
    }

    @Override
    public final void onFinished(final DataManagerAction dataManagerAction,
            final Object o)
    {
        final List result = (List<AugmentationItem>)o;
        this.activity.augmentationAdapter.addItems(result);
    }
}
