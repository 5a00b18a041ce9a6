package com.rentatix.rentatix.trackingar;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener
    implements android.view.View.OnKeyListener
{
    final FullscreenChromeClient chrome;

    BackKeyListener(FullscreenChromeClient fullscreenchromeclient)
    {
        chrome = fullscreenchromeclient;
    }

    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        // 4 is KEYCODE_BACK.
        if (i == 4)
        {
        	chrome.webView.chromeClient.onHideCustomView();
            return true;
        } else
        {
            return false;
        }
    }
}
