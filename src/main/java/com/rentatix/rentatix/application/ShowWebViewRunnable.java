/*
 * Sets the controller's web view to VISIBLE; doStart posts it with runOnUiThread so the change
 * runs on the UI thread.
 */
package com.rentatix.rentatix.application;

import android.view.View;

final class ShowWebViewRunnable implements Runnable {

    final WebViewController owner;

    ShowWebViewRunnable(WebViewController controller)
    {
      owner = controller;
    }

    public final void run()
    {
        owner.webView.setVisibility(View.VISIBLE);
    }

}
