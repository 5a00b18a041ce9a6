/*
 * Shows web page custom views, such as HTML5 video, fullscreen in place of the web view. Showing a
 * view hides the web view and puts the view into fullscreenContent. It stores the view and its
 * callback on the web view, where onHideCustomView later reads them to undo each step. Back key
 * and completion listeners call onHideCustomView again. The client also supplies a cached loading
 * view for videos.
 */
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

	FullscreenChromeClient(Html5WebView html5WebView)
    {
        webView = html5WebView;
    }

	@Override
	public final void onShowCustomView(View view,
			CustomViewCallback callback)
    {
        webView.setVisibility(View.GONE);
        // If a custom view is already shown, the new one is refused by telling its callback it is
        // hidden.
        if (webView.customView != null)
        {
        	callback.onCustomViewHidden();
            return;
        }
        webView.fullscreenContent.addView(view);
        webView.customView = view;
        if (view instanceof FrameLayout)
        {
            FrameLayout frameLayout = (FrameLayout)view;
            android.view.View focusedChild = frameLayout.getFocusedChild();
            if (focusedChild != null)
                focusedChild.setOnKeyListener(new BackKeyListener(this));
            if (frameLayout.getFocusedChild() instanceof VideoView)
            {
                VideoView videoView = (VideoView)frameLayout.getFocusedChild();
                videoView.setOnCompletionListener(new VideoCompletionListener(this));
                videoView.setOnKeyListener(new VideoKeyListener(this, videoView));
                videoView.start();
            }
        }
        // onHideCustomView needs this stored callback to tell the page the view was closed.
        webView.customViewCallback = callback;
        webView.fullscreenContent.setVisibility(View.VISIBLE);
    }

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void onShowCustomView(View view, int requestedOrientation,
			CustomViewCallback callback)
    {
        onShowCustomView(view, callback);
    }

    public final void onHideCustomView()
    {
        // Does nothing when no custom view is shown, so repeated back or completion events are
        // harmless.
        if (webView.customView == null)
            return;
        webView.customView.setVisibility(View.GONE);
        webView.fullscreenContent.removeView(webView.customView);
        webView.customView = null;
        webView.fullscreenContent.setVisibility(View.GONE);
        webView.customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    public final View getVideoLoadingProgressView()
    {
        // Inflated once and reused for every video that is loading.
        if (loadingView == null)
            loadingView = LayoutInflater.from(webView.context).inflate(R.layout.rentatix_video_loading_view, null);
        return loadingView;
    }

}
