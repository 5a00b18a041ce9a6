/*
 * Wraps the map's reloadAuras call in a Runnable so it can be posted or handed to other code.
 */
package com.rentatix.rentatix.happeningmap;

final class ReloadAurasRunnable implements Runnable {

    final HappeningMap map;

    ReloadAurasRunnable(HappeningMap happeningMap) {
        map = happeningMap;
    }

    @Override
    public final void run() {
        map.reloadAuras();
    }

}
