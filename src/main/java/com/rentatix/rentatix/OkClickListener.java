/*
 * Click handler for a CustomAlertDialog's OK button, set in its constructor. It dismisses the
 * dialog and then runs the optional action.
 */
package com.rentatix.rentatix;

import android.view.View;

final class OkClickListener implements View.OnClickListener
{
    final CustomAlertDialog dialog;
    final Runnable action;
    
    OkClickListener(CustomAlertDialog p_dialog, Runnable p_action)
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
