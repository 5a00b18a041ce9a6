/*
 * Score board that tags every listener call with DISPLAY_PRIMARY. A forced refresh sends each
 * listener displayEndScore first and then, through the base class, displayBanner.
 */
package com.rentatix.rentatix.score;

import java.util.List;

public final class PrimaryScoreBoard extends ScoreBoard {

    public PrimaryScoreBoard(List<ScoreListener> scoreListeners) {
        super(scoreListeners);
    }

    /**
     * Also runs from the ScoreBoard constructor, so each listener gets displayBanner(0) as soon as
     * the board is built.
     */
    @Override
    public void showBanner() {
        for (ScoreListener l : listeners) {
            l.displayBanner(ScoreBoard.DISPLAY_PRIMARY);
        }
    }

    @Override
    public void refreshDisplay(boolean forceRefresh) {
        for (ScoreListener l : listeners) {
            l.displayEndScore(ScoreBoard.DISPLAY_PRIMARY, forceRefresh);
        }
        super.refreshDisplay(forceRefresh);
    }
}
