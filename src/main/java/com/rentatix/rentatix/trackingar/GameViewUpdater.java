/*
 * Receives score events and turns each one into a runnable passed to runOnUiThread, so view
 * changes run on the UI thread even when the listener is called elsewhere. One RoundEndRunnable is
 * created here and shared as hideBannerRunnable. Other runnables run it directly or cancel a
 * delayed post of it, and removeCallbacks only matches that same instance.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.score.ScoreListener;

final class GameViewUpdater implements ScoreListener
{
    final TrackingActivity activity;
    
    final Runnable hideBannerRunnable;

    GameViewUpdater(TrackingActivity activity)
    {
        this.activity = activity;
        hideBannerRunnable = new RoundEndRunnable(this);
    }

    // implement the ScoreListener interface
    @Override
    public final void displayBanner(int status)
    {
        activity.runOnUiThread(new BannerRunnable(this, status));
    }

    @Override
    public final void updatePlayerScore(int playerScore, int computerScore)
    {
        activity.runOnUiThread(new ScoreBoardRunnable(this, playerScore, computerScore));
    }

    @Override
    public final void displayEndScore(int sport, boolean completed)
    {
        activity.runOnUiThread(new FinalScoreRunnable(this, sport, completed));
    }
}
