/*
 * Closes the chrome client's fullscreen custom view when the back key reaches the view that holds
 * focus inside it.
 */
package com.rentatix.rentatix.trackingar;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener
    implements android.view.View.OnKeyListener
{
    final FullscreenChromeClient chrome;

    BackKeyListener(FullscreenChromeClient chromeClient)
    {
        chrome = chromeClient;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        // Both the key-down and key-up events of back are consumed; any other key returns false so
        // normal handling goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	chrome.webView.chromeClient.onHideCustomView();
            return true;
        } else
        {
            return false;
        }
    }
}
