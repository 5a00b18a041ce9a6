/*
 * A modal two-button dialog built from the rentatix_custom_alert_dialog layout in a rounded dark
 * gray style. The main constructor wires the OK and cancel buttons to listeners that dismiss the
 * dialog and then run optional Runnables. The shorter constructors pass 0 for the title or message
 * and null for the actions. The setters change text or listeners after construction and rely on
 * the views the constructor looked up.
 */
package com.rentatix.rentatix;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public final class CustomAlertDialog extends Dialog
{
    private final TextView messageView;
    private final Button okButton;
    private final Button cancelButton;
    
    public CustomAlertDialog(Context p_context, int p_messageId, int p_titleId, Runnable p_okAction, Runnable p_cancelAction)
    {
        super(p_context, R.style.rentatix_rounded_dark_gray_dialog);
        // A title id of 0 means no title, and the title bar feature is removed instead.
        // requestWindowFeature must run before setContentView below, or the framework throws.
        if(p_titleId != 0)
        {
            setTitle(p_titleId);
        } else
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.rentatix_custom_alert_dialog);
        // Back presses and outside touches do not close this dialog; only its buttons do.
        setCancelable(false);
        messageView = (TextView)findViewById(R.id.rentatix_errorMessage);
        // A message id of 0 keeps the layout's own text, which setMessage can replace later.
        if(p_messageId != 0)
        {
            messageView.setText(p_messageId);
        }
        okButton = (Button)findViewById(R.id.rentatix_okButton);
        okButton.setOnClickListener(new OkClickListener(this, p_okAction));
        cancelButton = (Button)findViewById(R.id.rentatix_cancelButton);
        cancelButton.setOnClickListener(new CancelClickListener(this, p_cancelAction));
    }
    
    public CustomAlertDialog(Context p_context, int p_messageId, Runnable p_okAction, Runnable p_cancelAction)
    {
        this(p_context, p_messageId, 0, p_okAction, p_cancelAction);
    }
    
    public CustomAlertDialog(Context p_context)
    {
        this(p_context, 0, 0, null, null);
    }
    
    public final void setMessage(String p_message)
    {
        messageView.setText(p_message);
    }
    
    public final void setMessageResId(int p_messageId)
    {
        okButton.setText(p_messageId);
    }
    
    public final void setOkAction(Runnable p_okAction)
    {
        // This replaces the listener set in the constructor. A null action makes the button only
        // dismiss the dialog.
        okButton.setOnClickListener(new OkButtonListener(this, p_okAction));
    }
    
    public final void setCancelAction(Runnable p_cancelAction)
    {
        // This replaces the constructor's cancel listener. A null action makes the button only
        // dismiss the dialog.
        cancelButton.setOnClickListener(new CancelButtonListener(this, p_cancelAction));
    }
}
