/*
 * Base for score boards that fan calls out to a shared list of ScoreListener objects. Subclasses
 * choose the view id through showBanner and refreshDisplay.
 */
package com.rentatix.rentatix.score;

import java.util.List;

public abstract class ScoreBoard {
    public static int DISPLAY_PRIMARY = 0;
    public static int DISPLAY_SECONDARY = 1;

    /**
     * Holds the caller's list reference itself, so later changes to that list change who gets
     * notified.
     */
    List<ScoreListener> listeners;

    /**
     * listeners must be assigned before showBanner, because the subclass override iterates it
     * during construction.
     */
    public ScoreBoard(List<ScoreListener> scoreListeners) {
        listeners = scoreListeners;
        showBanner();
    }

    public abstract void showBanner();

    public final void notifyPlayerScore(int playerId, int score) {
        for (ScoreListener l : listeners)
        {
            l.updatePlayerScore(playerId, score);
        }
    }


    /**
     * Shows the banner again only when forceRefresh is true.
     */
    public void refreshDisplay(boolean forceRefresh) {
        if (forceRefresh) {
            showBanner();
        }
    }
}
