/*
 * Receives score-board calls; viewId is DISPLAY_PRIMARY or DISPLAY_SECONDARY.
 */
package com.rentatix.rentatix.score;

public interface ScoreListener {
    void displayBanner(int viewId);

    void updatePlayerScore(int playerId, int playerScore);

    void displayEndScore(int viewId, boolean forceRefresh);
}
