/*
 * When a fullscreen video finishes playing, asks the web view's chrome client to close the custom
 * view and show the page again.
 */
package com.rentatix.rentatix.trackingar;

import android.media.MediaPlayer;

final class VideoCompletionListener
    implements android.media.MediaPlayer.OnCompletionListener
{
    final FullscreenChromeClient chrome;

    VideoCompletionListener(FullscreenChromeClient chromeClient)
    {
        chrome = chromeClient;
    }

    public final void onCompletion(MediaPlayer mediaPlayer)
    {
        chrome.webView.chromeClient.onHideCustomView();
    }
}
