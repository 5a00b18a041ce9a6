/*
 * OK click handler for ErrorDialog that calls cancel, not dismiss, so the dialog's cancel listener
 * and its action also run.
 */
package com.rentatix.rentatix;

import android.view.View;

final class ErrorDialogOkListener implements View.OnClickListener
{
    final ErrorDialog dialog;
    
    ErrorDialogOkListener(ErrorDialog p_dialog)
    {
        dialog = p_dialog;
    }

    @Override
    public final void onClick(View p_view)
    {
        dialog.cancel();
    }
}
