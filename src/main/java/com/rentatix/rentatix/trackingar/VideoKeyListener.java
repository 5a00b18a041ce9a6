/*
 * Closes the fullscreen video with the back key, but only while it is playing.
 */
package com.rentatix.rentatix.trackingar;

import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

final class VideoKeyListener
    implements android.view.View.OnKeyListener
{
    final VideoView videoView;
    final FullscreenChromeClient chrome;

    VideoKeyListener(FullscreenChromeClient chromeClient, VideoView video)
    {
        chrome = chromeClient;
        videoView = video;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        (new StringBuilder("video.setOnKeyListener onKey(); key code: ")).append(keyCode).toString();
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	(new StringBuilder("video.setOnKeyListener onKey(); key code: ")).append(keyCode).toString();
            // When the video is not playing, back returns false and falls through to the next
            // handler, such as the focused-child listener or the activity.
            if (videoView.isPlaying())
            {
            	chrome.webView.chromeClient.onHideCustomView();
                return true;
            }
        }
        return false;
    }
}
