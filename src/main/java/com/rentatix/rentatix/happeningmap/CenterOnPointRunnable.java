/*
 * Runs on the UI thread after the location task posts it. It stops any running pan, animates to
 * the given point and sets zoom 19, reaching the map through the task's map field.
 */
package com.rentatix.rentatix.happeningmap;

import com.google.android.maps.GeoPoint;

final class CenterOnPointRunnable implements Runnable {

    final CurrentLocationRunnable locationTask;
    final GeoPoint point;

    CenterOnPointRunnable(CurrentLocationRunnable theTask, GeoPoint thePoint) {
        locationTask = theTask;
        point = thePoint;
    }

    @Override
    public final void run() {
        // Stop any current animations and move to the new point
        locationTask.map.controller.stopAnimation(false);
        locationTask.map.controller.animateTo(point);
        locationTask.map.zoomToLevel(19);
    }

}
