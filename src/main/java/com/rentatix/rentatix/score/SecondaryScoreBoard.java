/*
 * Score board that tags every listener call with DISPLAY_SECONDARY. A forced refresh sends each
 * listener displayEndScore first and then displayBanner.
 */
package com.rentatix.rentatix.score;

import java.util.List;

public final class SecondaryScoreBoard extends ScoreBoard {

    public SecondaryScoreBoard(List<ScoreListener> scoreListeners) {
        super(scoreListeners);
    }

    @Override
    public void showBanner() {
        for (ScoreListener l : listeners) {
            l.displayBanner(ScoreBoard.DISPLAY_SECONDARY);
        }
    }

    @Override
    public void refreshDisplay(boolean forceRefresh) {
        for (ScoreListener l : listeners) {
            l.displayEndScore(ScoreBoard.DISPLAY_SECONDARY, forceRefresh);
        }
        super.refreshDisplay(forceRefresh);
    }
}
