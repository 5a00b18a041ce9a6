/*
 * When the splash video finishes, hides its view and schedules the activity's timeout task on the
 * shared DataManager handler after AppConfig.splashDuration milliseconds, the unit postDelayed
 * uses.
 */
package com.rentatix.rentatix;

import android.media.MediaPlayer;
import android.view.View;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;

final class PlaybackCompletionListener
    implements android.media.MediaPlayer.OnCompletionListener
{

    PlaybackCompletionListener(RentatixInitialisationActivity initialisationActivity)
    {
        activity = initialisationActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer)
    {
        activity.splashVideo.setVisibility(View.GONE);
        DataManager.get().getHandler().postDelayed(activity.timeoutTask, AppConfig.splashDuration);
    }

    final RentatixInitialisationActivity activity;
}
