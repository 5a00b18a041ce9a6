/*
 * Account screen that shows the current user name as a styled label and enables exactly one of the
 * sign-in and sign-off buttons, according to the session state; each button gets its own click
 * listener.
 */
package com.rentatix.rentatix;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.TextView;

import com.rentatix.rentatix.application.DataManager;

public class SettingsActivity extends Activity
{

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.rentatix_me);
        TextView userLabel = (TextView)findViewById(R.id.rentatix_lblUser);
        // The SPANNABLE buffer type makes getText return a Spannable, which the cast below relies
        // on.
        userLabel.setText(DataManager.get().getSessionManager().getUserName(), android.widget.TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable)userLabel.getText();
        // The span runs from 0 to the text length, so the style covers the whole user name.
        spannable.setSpan(new StyleSpan(1), 0, spannable.length(), 33);
        if(DataManager.get().getSessionManager().isLoggedIn())
        {
            setButtonEnabled(R.id.rentatix_btnSignIn, false);
            setButtonEnabled(R.id.rentatix_btnSignOff, true);
        } else
        {
            setButtonEnabled(R.id.rentatix_btnSignIn, true);
            setButtonEnabled(R.id.rentatix_btnSignOff, false);
        }
        ((Button)findViewById(R.id.rentatix_btnSignIn)).setOnClickListener(new SettingsLoginListener(this));
        ((Button)findViewById(R.id.rentatix_btnSignOff)).setOnClickListener(new SettingsSignOutListener(this));
    }

    private void setButtonEnabled(int buttonId, boolean enabled)
    {
        ((Button)findViewById(buttonId)).setEnabled(enabled);
    }
}
