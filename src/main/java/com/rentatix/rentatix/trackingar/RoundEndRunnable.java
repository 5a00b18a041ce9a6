/*
 * Clears the end-of-round display and, if the game is finished, leaves the sport banner showing.
 * It runs as the shared hideBannerRunnable, either ten seconds after FinalScoreRunnable posts it
 * or at once from BannerRunnable.
 */
package com.rentatix.rentatix.trackingar;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.score.ScoreBoard;

final class RoundEndRunnable implements Runnable
{
    final GameViewUpdater owner;
    
    RoundEndRunnable(GameViewUpdater owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        // hide splash view
        owner.activity.findViewById(R.id.rentatix_final_score_board).setVisibility(View.INVISIBLE);
        owner.activity.findViewById(R.id.rentatix_game_splash_view).setVisibility(View.INVISIBLE);

        // reset scores
        owner.activity.sharedState.reset();

        if (owner.activity.sharedState.isFinished())
        {
            ImageView bannerView = ((ImageView) owner.activity.findViewById(R.id.rentatix_game_banner_view));

            bannerView.setImageDrawable(owner.activity.getResources().getDrawable(
                (owner.activity.sharedState.getSport() == ScoreBoard.DISPLAY_PRIMARY) ? R.drawable.rentatix_football_banner
                        : R.drawable.rentatix_hockey_banner));
            // Color.TRANSPARENT is 0, the same background the other banner code sets.
            bannerView.setBackgroundColor(Color.TRANSPARENT);
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setOnTouchListener(new BannerTouchListener(owner, bannerView));
        }
    }
}
