package com.rentatix.rentatix.trackingar;

/**
 * Holds the scores, sport and finished flag shared by the score runnables. They touch it only
 * inside runnables posted to the UI thread.
 */
final class GameScore
{
    private int playerScore = 0;
    private int computerScore = 0;
    
    private int sport;
    
    private boolean finished;

    /** Empty constructor. */
    public GameScore()
    {
    }

    // playerScore getter and setter
    public final int getPlayerScore()
    {
        return playerScore;

    }

    public final void setPlayerScore(int playerScore)
    {
        this.playerScore = playerScore;
    }

    // computerScore getter and setter
    public final int getComputerScore()
    {
        return computerScore;

    }

    public final void setComputerScore(int computerScore)
    {
        this.computerScore = computerScore;
    }

    // change both playerScore and computerScore variables to 0
    public final void reset()
    {
        // Only the scores are cleared. Sport and finished are kept so the end banner can still be
        // chosen.
        this.playerScore = 0;
        this.computerScore = 0;
    }

    // add playerScore and computerScore
    public final int getTotalScore()
    {
        // Used as an "anything scored" test. For example, 0 and 0 give 0 and suppress the end
        // board.
        return playerScore+computerScore;
    }

    // sport getter and setter
    public final int getSport()
    {
        return sport;
    }

    public final void setSport(int sport)
    {
        this.sport = sport;
    }

    // finished getter and setter
    public final boolean isFinished()
    {
        return finished;
    }

    public final void setFinished(boolean finished)
    {
        this.finished = finished;
    }

}
