/*
 * Click handler for a CustomAlertDialog's cancel button. It closes the dialog first and then runs
 * the optional action, so the action runs with the dialog already dismissed.
 */
package com.rentatix.rentatix;

import android.view.View;

final class CancelButtonListener implements View.OnClickListener
{
    final CustomAlertDialog dialog;
    final Runnable action;
    
    CancelButtonListener(CustomAlertDialog p_dialog, Runnable p_action)
    {
        dialog = p_dialog;
        action = p_action;
    }

    @Override
    public final void onClick(View p_v)
    {
        dialog.dismiss();
        // A null action is allowed, and the click then only dismisses the dialog.
        if(action != null)
        {
            action.run();
        }
    }
}
