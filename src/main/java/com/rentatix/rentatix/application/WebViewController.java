package com.rentatix.rentatix.application;

import android.app.Activity;

import com.rentatix.rentatix.ui.TranslatedWebView;

/**
 * Relays page loads, anchor values and transform updates to a TranslatedWebView, and shows or
 * hides it. Every method but setWebView does nothing until a view has been set, and visibility
 * changes go through the activity's runOnUiThread because Android views may only be changed on the
 * UI thread.
 */
public final class  WebViewController {

    /**
     * Null until setWebView is called; every other method checks this field first.
     */
    TranslatedWebView webView = null;
    Activity activity = null;
    TagLogger logger;

    public WebViewController() {
        logger = new TagLogger("WebViewEventHandler");
    }

    /**
     * Sets the WebView and the activity on whose UI thread it is shown or hidden.
     */
    public void setWebView(TranslatedWebView view, Activity activity) {
        webView = view;
        this.activity = activity;
    }

    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        webView.loadPage(url);
    }

    /**
     * The four floats are handed to setOffsetAndScale in this order.
     */
    public void setAnchorValues(float min_scale, float max_scale,
            float rotation, float fade) {
        if (webView == null) {
            return;
        }
        webView.setOffsetAndScale(min_scale, max_scale, rotation, fade);

    }

    public void setTransformMatrixAndAlpha(float[] transformMatrix, double alpha) {
        if(webView == null) {
            return;
        }
        webView.setTransform(transformMatrix, alpha);
    }

    public void doStart() {
        if (webView == null) {
            return;
        }
        activity.runOnUiThread(new ShowWebViewRunnable(this));
    }

    public void doStop() {
        if (webView == null) {
            return;
        }
        activity.runOnUiThread(new HideWebViewRunnable(this));
    }

    /**
     * Returns true exactly when a view has been set.
     */
    public boolean isReady() {

        if (webView != null) {
            // the result is ignored - a set WebView always counts as ready
            TranslatedWebView.isTransformSupported();
            return true;
        } else {
            return false;
        }
    }

}
