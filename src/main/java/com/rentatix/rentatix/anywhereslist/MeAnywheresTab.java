/*
 * Shows a profile layout whose user label reads "User" in bold.
 */
package com.rentatix.rentatix.anywhereslist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.rentatix.rentatix.R;

public class MeAnywheresTab extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentatix_me);
        
        TextView lblUser = (TextView)findViewById(R.id.rentatix_lblUser);

        // SPANNABLE makes the view keep a Spannable buffer, which the cast below needs; styling
        // that buffer in place changes the shown text without setting it again.
        lblUser.setText("User", BufferType.SPANNABLE);

        Spannable userTxt = (Spannable)(lblUser.getText());

        // The span runs from 0 to the text length, so all four characters of "User" are bold.
        userTxt.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, userTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
    }
}
