package com.rentatix.rentatix.happeningmap;

import java.util.List;

final class ZoomToAurasRunnable implements Runnable {

    final HappeningMap map;
    final List auras;

    ZoomToAurasRunnable(HappeningMap happeningMap, List auras) {
        map = happeningMap;
        this.auras = auras;
    }

    @Override
    // Set the map zoom and centering to match a group of auras.
    public final void run() {
        // Null or empty lists are ignored, so FitAurasRunnable can assume at least one aura.
        if (auras != null && auras.size() != 0) {
            FitAurasRunnable fitAuras;
            fitAuras = new FitAurasRunnable(this);
            map.runOnUiThread(fitAuras);
        }
    }

}
