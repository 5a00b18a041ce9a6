/*
 * Dismisses the final score display when the splash is touched. It hides the splash and score
 * board, zeroes the shared scores and cancels the delayed round-end post. If the game is marked
 * finished, it then shows the sport banner in their place.
 */
package com.rentatix.rentatix.trackingar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.score.ScoreBoard;

final class FinalScoreTouchListener implements View.OnTouchListener
{
    final FinalScoreRunnable owner;
    
    final ImageView splash;
    
    final TextView scoreBoard;

    FinalScoreTouchListener(FinalScoreRunnable owner, ImageView splash, TextView scoreBoard)
    {
        this.owner = owner;
        this.splash = splash;
        this.scoreBoard = scoreBoard;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // hide score board
        splash.setVisibility(View.INVISIBLE);
        scoreBoard.setVisibility(View.INVISIBLE);
        // reset zeroes only the two scores. Sport and the finished flag stay as FinalScoreRunnable
        // stored them, so the check below still reads them.
        owner.owner.activity.sharedState.reset();

        // remove any hide banner events from handler queue
        DataManager.get().getHandler().removeCallbacks(owner.owner.hideBannerRunnable);

        // check for if the game is finished
        if (owner.owner.activity.sharedState.isFinished())
        {
            ImageView bannerView = ((ImageView) owner.owner.activity.findViewById(R.id.rentatix_game_banner_view));

            bannerView.setImageDrawable(owner.owner.activity.getResources().getDrawable(
                (owner.owner.activity.sharedState.getSport() == ScoreBoard.DISPLAY_PRIMARY) ? R.drawable.rentatix_football_banner
                        : R.drawable.rentatix_hockey_banner));
            bannerView.setBackgroundColor(0);
        
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setOnTouchListener(new BannerTouchListener(owner.owner, bannerView));
            
            // The touch is consumed only when the banner is shown; otherwise false leaves it
            // unconsumed.
            return true;
        }
        
        else
        {
            return false;
        }
    }
    
}
