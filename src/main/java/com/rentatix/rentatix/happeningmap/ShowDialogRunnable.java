/*
 * Runnable that asks the map to delete the aura at the index it was built with.
 */
package com.rentatix.rentatix.happeningmap;

final class ShowDialogRunnable implements Runnable {
    final HappeningMap map;
    final int index;

    ShowDialogRunnable(HappeningMap happeningMap, int theIndex) {
        map = happeningMap;
        index = theIndex;
    }

    @Override
    public final void run() {
        map.deleteAura(index);
    }

}
