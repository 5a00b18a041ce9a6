/*
 * Builds a WebView that sits inside an inflated layout, so web content and a fullscreen custom
 * view share one container. Each constructor calls initialize, which inflates the layout into a
 * new FrameLayout and registers a FullscreenChromeClient built with this view. It then enables
 * JavaScript, DOM storage, plugins and zoom, and adds the WebView to the main content frame.
 * Callers put getContentLayout's container on screen, not the WebView itself. fullscreenContent,
 * customView and customViewCallback are left package-visible.
 */
package com.rentatix.rentatix.trackingar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.TagLogger;

/**
 * Custom view for displaying Html5 content in a WebView.
 *
 */
public class Html5WebView extends WebView {

    static final TagLogger log = new TagLogger("web");

    private FrameLayout webContent;
    private FrameLayout containerLayout;
    private FrameLayout rootLayout; // Root custom content holder with the webview and fullscreen
    FrameLayout fullscreenContent; // Fullscreen view container, holds the custom fullscreen view

    FullscreenChromeClient chromeClient;
    Context context;

    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;


    /**
     * The context must be an Activity; any other Context fails the cast with a ClassCastException.
     */
    private void initialize(Context context) {
        this.context = context;
        Activity activity = (Activity) this.context;

        containerLayout = new FrameLayout(context);

        // Inflated with a null parent so the layout root comes back detached and can be added to
        // containerLayout on the next lines.
        rootLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.rentatix_html5_view, null);
        webContent = (FrameLayout) rootLayout.findViewById(R.id.rentatix_webview_main_content);
        fullscreenContent = (FrameLayout) rootLayout.findViewById(R.id.rentatix_fullscreen_custom_content);
        containerLayout.addView(rootLayout, fillParams);

        /**
         * Prepare the custom view.
         */
        chromeClient = new FullscreenChromeClient(this);
        this.setWebChromeClient(chromeClient);

        /**
         * Adjust/configure the WebView requirements to allow the Chrome Client
         * to do the work.
         */
        WebSettings settings = this.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);

        // After this the WebView already has webContent as its parent, so it cannot be added to
        // another parent; callers attach getContentLayout instead.
        webContent.addView(this);
    }

    public Html5WebView(Context context) {
        super(context);
        initialize(context);
    }

    public Html5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public Html5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public final FrameLayout getContentLayout() {
        return containerLayout;
    }

    /**
     * Static and shared by every instance; it makes rootLayout fill containerLayout in both
     * directions.
     */
    final static FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
}
