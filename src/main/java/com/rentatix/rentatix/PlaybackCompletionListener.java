package com.rentatix.rentatix;

import android.media.MediaPlayer;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;

/**
 * Hides the splash when it ends, then starts the timeout.
 */
final class PlaybackCompletionListener
    implements android.media.MediaPlayer.OnCompletionListener
{

    PlaybackCompletionListener(RentatixInitialisationActivity aurasmainitialisationactivity)
    {
        activity = aurasmainitialisationactivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer)
    {
        TagLogger logger = RentatixInitialisationActivity.log;
        activity.splashVideo.setVisibility(8);
        // The timeout runs splashDuration after the video ends, not after it starts.
        DataManager.get().getHandler().postDelayed(activity.timeoutTask, AppConfig.splashDuration);
    }

    final RentatixInitialisationActivity activity;
}
