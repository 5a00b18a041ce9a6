/*
 * Cancel listener that runs the action ErrorDialog gave it. It is reached by back press, an
 * outside touch or the OK button's cancel.
 */
package com.rentatix.rentatix;

import android.content.DialogInterface;

final class ErrorDialogCancelListener implements DialogInterface.OnCancelListener
{
    final ErrorDialog dialog;
    final Runnable action;
    
    ErrorDialogCancelListener(ErrorDialog p_dialog, Runnable p_action)
    {
        dialog = p_dialog;
        action = p_action;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface)
    {
        action.run();
    }
}
