/*
 * Click handler that sets the activity's tab selection to false and then shows dialog 4;
 * SelectionCancelListener sets the selection back to true on cancel.
 */
package com.rentatix.rentatix.addaura;

import android.view.View;
import android.view.View.OnClickListener;

final class ShowDialogClickListener implements OnClickListener
{
    final SelectAugmentationActivity activity;

    ShowDialogClickListener(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View view)
    {
        this.activity.setTabSelected(false);
        this.activity.showDialog(4);
    }
}
