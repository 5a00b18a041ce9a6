// Plain stand-in for the maps add-on (com.google.android.maps), which can't be had here: only the
// members this app calls.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Something drawn over the map; the map view draws its overlays in list order and offers them its
 * touch, trackball and tap events, topmost first.
 */
public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    /**
     * A tap at view pixel (x, y); true if this overlay handled it.
     */
    boolean tapAt(int x, int y, MapView mapView) {
        return false;
    }
}
