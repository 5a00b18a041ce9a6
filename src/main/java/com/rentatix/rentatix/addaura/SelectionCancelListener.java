/*
 * Dialog cancel handler that sets the activity's tab selection back to true, the opposite of
 * ShowDialogClickListener, which sets it to false.
 */
package com.rentatix.rentatix.addaura;

import android.content.DialogInterface;

final class SelectionCancelListener implements DialogInterface.OnCancelListener
{
    final SelectAugmentationActivity activity;

    SelectionCancelListener(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialogInterface)
    {
        this.activity.setTabSelected(true);
    }
}
