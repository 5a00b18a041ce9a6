/*
 * SearchBlinkxAction that routes its own outcome back to SelectAugmentationActivity. A failure
 * shows dialog 6 on the activity, and success appends the returned AuraDetails list to the
 * activity's blinkxAdapter.
 */
package com.rentatix.rentatix.addaura;

import android.view.WindowManager;

import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.SearchBlinkxAction;

import java.util.List;

final class BlinkxFetchCallback extends SearchBlinkxAction
{
    final BlinkxAdapter adapter;

    BlinkxFetchCallback(final BlinkxAdapter adapter, final String searchText)
    {
        super(searchText);
        this.adapter = adapter;
    }

    @Override
    public final void onFailed(final DataManagerAction<List<AuraDetails>> dataManagerAction,
            final ActionErrorInfo actionErrorInfo)
    {
        try
        {
            // A BadTokenException from a window that is no longer valid is swallowed.
            this.adapter.activity.showDialog(6);
        }
        catch (WindowManager.BadTokenException ex) { }
    }

    @Override
    public final void onFinished(final DataManagerAction dataManagerAction,
            final Object o)
    {
        final List result = (List<AuraDetails>)o;
        // The list goes through activity.blinkxAdapter, not through the stored adapter field.
        this.adapter.activity.blinkxAdapter.addItems(result);
    }
}
