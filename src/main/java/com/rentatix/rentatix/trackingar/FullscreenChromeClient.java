package com.rentatix.rentatix.trackingar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.rentatix.rentatix.R;

final class FullscreenChromeClient extends WebChromeClient
{
    final Html5WebView webView;
    private View loadingView;

	FullscreenChromeClient(Html5WebView html5webview)
    {
        webView = html5webview;
    }

	@Override
	public final void onShowCustomView(View view,
			CustomViewCallback customviewcallback)
    {
        // The web view is hidden first. A second custom view is refused at once, and the web view
        // then stays hidden.
        webView.setVisibility(8);
        if (webView.customView != null)
        {
        	customviewcallback.onCustomViewHidden();
            return;
        }
        webView.fullscreenContent.addView(view);
        webView.customView = view;
        if (view instanceof FrameLayout)
        {
            FrameLayout framelayout = (FrameLayout)view;
            android.view.View view1 = framelayout.getFocusedChild();
            // Back on the focused child closes the fullscreen view.
            if (view1 != null)
                view1.setOnKeyListener(new BackKeyListener(this));
            // Inline video is started directly and closes itself when it finishes.
            if (framelayout.getFocusedChild() instanceof VideoView)
            {
                VideoView videoview = (VideoView)framelayout.getFocusedChild();
                videoview.setOnCompletionListener(new VideoCompletionListener(this));
                videoview.setOnKeyListener(new VideoKeyListener(this, videoview));
                videoview.start();
            }
        }
        webView.customViewCallback = customviewcallback;
        webView.fullscreenContent.setVisibility(0);
    }

	/**
	 * This overload drops the orientation and shares the handling.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void onShowCustomView(View view, int i,
			CustomViewCallback customviewcallback)
    {
        onShowCustomView(view, customviewcallback);
    }

    public final void onHideCustomView()
    {
        // Hiding is ignored when nothing is shown. The order restores the web view only after the
        // callback has been told.
        if (webView.customView == null)
            return;
        webView.customView.setVisibility(8);
        webView.fullscreenContent.removeView(webView.customView);
        webView.customView = null;
        webView.fullscreenContent.setVisibility(8);
        webView.customViewCallback.onCustomViewHidden();
        webView.setVisibility(0);
    }

    public final View getVideoLoadingProgressView()
    {
        if (loadingView == null)
            loadingView = LayoutInflater.from(webView.context).inflate(R.layout.rentatix_video_loading_view, null);
        return loadingView;
    }

}
