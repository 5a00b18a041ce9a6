package com.rentatix.rentatix.trackingar;

import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

final class VideoKeyListener
    implements android.view.View.OnKeyListener
{
    final VideoView videoView;
    final FullscreenChromeClient chrome;

    VideoKeyListener(FullscreenChromeClient fullscreenchromeclient, VideoView videoview)
    {
        chrome = fullscreenchromeclient;
        videoView = videoview;
    }

    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        (new StringBuilder("video.setOnKeyListener onKey(); key code: ")).append(i).toString();
        if (i == 4)
        {
        	(new StringBuilder("video.setOnKeyListener onKey(); key code: ")).append(i).toString();
            // Back closes the view only while the video is playing. Otherwise the key is passed
            // on.
            if (videoView.isPlaying())
            {
            	chrome.webView.chromeClient.onHideCustomView();
                return true;
            }
        }
        return false;
    }
}
