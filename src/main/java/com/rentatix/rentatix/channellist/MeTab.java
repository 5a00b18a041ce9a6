/*
 * Shows the me layout and renders the user label in bold.
 */
package com.rentatix.rentatix.channellist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.rentatix.rentatix.R;

public class MeTab extends Activity {
    
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.rentatix_me);

      // ---make some text bold programmatically---
      TextView lblUser = (TextView) findViewById(R.id.rentatix_lblUser);
      // The SPANNABLE buffer type makes getText return a Spannable, so the cast below works. The
      // bold span covers 0 to length, which is 0 to 4 for "User".
      lblUser.setText("User", TextView.BufferType.SPANNABLE);

      Spannable s = (Spannable) lblUser.getText();
      s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
   }
}
