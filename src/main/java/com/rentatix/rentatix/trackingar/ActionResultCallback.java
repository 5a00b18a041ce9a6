/*
 * Updates the tracking screen when an aura removal started through RemoveAuraAction ends. Both
 * outcomes first remove the dialog with id 1005. A failure then shows the delete-error dialog, and
 * success refreshes the activity's controls.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.RemoveAuraAction;

final class ActionResultCallback extends RemoveAuraAction
{
    final TrackingActivity activity;

    ActionResultCallback(TrackingActivity activity, Aura aura)
    {
        super(aura);
        this.activity = activity;
    }

    @Override
    public final void onFailed(
        DataManagerAction<String> action, ActionErrorInfo errorInfo)
    {
        // removeDialog discards the managed dialog instead of only hiding it, so the next
        // showDialog(1005) builds it again.
        activity.removeDialog(1005);
        activity.showDialog(R.string.rentatix_delete_error);
    }

    @Override
    public final void onFinished(DataManagerAction action, Object result)
    {
        activity.removeDialog(1005);
        activity.refreshControls();
    }
}
