// Plain stand-in for the maps add-on (com.google.android.maps), which can't be had here: only the
// members this app calls.
package com.google.android.maps;

/**
 * Moves and zooms its map view. Moves take effect at once (nothing is animated).
 */
public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(int zoomLevel) {
        mapView.setZoom(zoomLevel);
    }

    /**
     * Unlike the add-on's zoomIn and zoomOut, these return nothing rather than whether the zoom
     * changed.
     */
    public void zoomIn() {
        mapView.setZoom(mapView.getZoomLevel() + 1);
    }

    public void zoomOut() {
        mapView.setZoom(mapView.getZoomLevel() - 1);
    }

    public void animateTo(GeoPoint point) {
        mapView.setCenter(point);
    }

    public void stopAnimation(boolean jumpToFinish) {
        // nothing is ever animating
    }

    public void setCenter(GeoPoint point) {
        mapView.setCenter(point);
    }

    /**
     * Zooms in as far as the map still shows the given spans (microdegrees). Before the view has
     * a size this is done once it gets one.
     */
    public void zoomToSpan(int latitudeSpanE6, int longitudeSpanE6) {
        mapView.zoomToSpan(latitudeSpanE6, longitudeSpanE6);
    }
}
