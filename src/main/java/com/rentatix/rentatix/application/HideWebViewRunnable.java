/*
 * Sets the controller's web view to GONE; doStop posts it with runOnUiThread so the change runs on
 * the UI thread.
 */
package com.rentatix.rentatix.application;

import android.view.View;

final class HideWebViewRunnable implements Runnable {

    final WebViewController owner;

    HideWebViewRunnable(WebViewController controller)
    {
      owner = controller;
    }

    public final void run()
    {
        owner.webView.setVisibility(View.GONE);
    }

}
