/*
 * Shows the live score line on the UI thread and copies both scores into the shared state.
 * FinalScoreRunnable later reads them there for its total check and final text. For example,
 * scores 2 and 5 show "Player:  2      Computer:  5".
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.widget.TextView;

import com.rentatix.rentatix.R;

final class ScoreBoardRunnable implements Runnable
{
    final GameViewUpdater owner;
    
    final int playerScore;
    
    final int computerScore;

    ScoreBoardRunnable(GameViewUpdater owner, int playerScore, int computerScore)
    {
        this.owner = owner;
        this.playerScore = playerScore;
        this.computerScore = computerScore;
    }
    
    @Override
    public final void run()
    {
        TextView scoreBoard = ((TextView) owner.activity.findViewById(R.id.rentatix_score_board));

        scoreBoard.setText("Player:  " + playerScore + "      Computer:  " +
                computerScore);
        scoreBoard.setVisibility(View.VISIBLE);

        // store these scores
        owner.activity.sharedState.setPlayerScore(this.playerScore);
        owner.activity.sharedState.setComputerScore(this.computerScore);
    }
}
