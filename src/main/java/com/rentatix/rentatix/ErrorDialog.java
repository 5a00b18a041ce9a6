/*
 * A one-button error dialog showing a message resource, with an optional title. Unlike
 * CustomAlertDialog it can be cancelled by back or by an outside touch. Its OK button also cancels
 * rather than dismisses, so all three ways of closing run the same optional cancel action.
 */
package com.rentatix.rentatix;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public final class ErrorDialog extends Dialog
{

    public ErrorDialog(Context p_context, int p_messageId, int p_titleId, Runnable p_cancelAction)
    {
        super(p_context, R.style.rentatix_rounded_dark_gray_dialog);
        if(p_titleId != 0)
        {
            setTitle(p_titleId);
        } else
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.rentatix_error_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        TextView tv = (TextView)findViewById(R.id.rentatix_errorMessage);
        // The message id is always applied, so unlike in CustomAlertDialog a value of 0 is not
        // skipped.
        tv.setText(p_messageId);
        Button okButton = (Button)findViewById(R.id.rentatix_okButton);
        okButton.setOnClickListener(new ErrorDialogOkListener(this));
        // When there is no action, no cancel listener is set. That is why
        // ErrorDialogCancelListener can run its action without a null check.
        if(p_cancelAction != null)
        {
            setOnCancelListener(new ErrorDialogCancelListener(this, p_cancelAction));
        }
    }
    
    public ErrorDialog(Context p_context, int p_messageId, Runnable p_cancelAction)
    {
        this(p_context, p_messageId, 0, p_cancelAction);
    }
    
    public ErrorDialog(Context p_context, int p_messageId)
    {
        this(p_context, p_messageId, null);
    }
}
