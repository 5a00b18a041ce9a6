package com.rentatix.rentatix.trackingar;

import android.media.MediaPlayer;

final class VideoCompletionListener
    implements android.media.MediaPlayer.OnCompletionListener
{
    final FullscreenChromeClient chrome;

    VideoCompletionListener(FullscreenChromeClient fullscreenchromeclient)
    {
        chrome = fullscreenchromeclient;
    }

    public final void onCompletion(MediaPlayer mediaplayer)
    {
        chrome.webView.chromeClient.onHideCustomView();
    }
}
