/*
 * Shows the end-of-round result on the UI thread. It stores the sport and finished flag in the
 * shared state, then hides the live score board and banner. When any point was scored, it shows
 * the final scores over a sport splash image. It also schedules the shared round-end runnable to
 * clear that display, unless a touch on the splash clears it first.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.score.ScoreBoard;

final class FinalScoreRunnable implements Runnable
{
    final GameViewUpdater owner;
    
    final int sport;
    
    final boolean finished;

    FinalScoreRunnable(GameViewUpdater owner, int sport, boolean finished)
    {
        this.owner = owner;
        this.sport = sport;
        this.finished = finished;
    }

    @Override
    public final void run()
    {
        owner.activity.sharedState.setSport(this.sport);
        owner.activity.sharedState.setFinished(this.finished);
        
        // close score board if it's open
        ((TextView) owner.activity.findViewById(R.id.rentatix_score_board)).setVisibility(View.INVISIBLE);

        // hide banner
        ((ImageView) owner.activity.findViewById(R.id.rentatix_game_banner_view)).setVisibility(View.INVISIBLE);

        // A zero total, such as after a reset, leaves both views hidden and schedules nothing.
        if (owner.activity.sharedState.getTotalScore() != 0)
        {
            // postDelayed takes milliseconds, so the round-end runnable fires after ten seconds.
            // BannerRunnable and the splash touch listener cancel this same instance.
            DataManager.get().getHandler().postDelayed(owner.hideBannerRunnable, 10000);
            
            // update and display final score board
            TextView finalScoreBoard = ((TextView) owner.activity.findViewById(R.id.rentatix_final_score_board));

            // For example, player 3 and computer 1 show "Player: 3" and "Computer: 1" on two
            // lines, followed by two line breaks.
            finalScoreBoard.setText("Player: " + owner.activity.sharedState.getPlayerScore() +
                "\nComputer: " +
                owner.activity.sharedState.getComputerScore() +
                "\n\n");

            finalScoreBoard.setVisibility(View.VISIBLE);

            // display splash view
            ImageView splashView = ((ImageView) owner.activity.findViewById(R.id.rentatix_game_splash_view));

            splashView.setImageDrawable(owner.activity.getResources().getDrawable(
                (owner.activity.sharedState.getSport() == ScoreBoard.DISPLAY_PRIMARY) ? R.drawable.rentatix_football_splash_screen
                        : R.drawable.rentatix_hockey_splash_screen));
            splashView.setBackgroundColor(0);
            splashView.setVisibility(View.VISIBLE);
            splashView.setOnTouchListener(new FinalScoreTouchListener(this, splashView, finalScoreBoard));
        }
    }
}
