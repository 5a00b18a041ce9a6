// Plain stand-in for the maps add-on (com.google.android.maps), which can't be had here: only the
// members this app calls.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * One item of an ItemizedOverlay: a point with a title and a snippet.
 */
public class OverlayItem {

    /** State bit of the item that has the focus. */
    static final int STATE_FOCUSED = 1;

    private final GeoPoint point;
    private final String title;
    private final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * The item's own marker for the given state bits; null means the overlay's default marker.
     */
    public Drawable getMarker(int stateBitset) {
        // Always null here; the add-on's returns any marker given by setMarker.
        return null;
    }

    /**
     * Puts the drawable in the state the bits name (focused or not).
     */
    public static void setState(Drawable drawable, int stateBitset) {
        if ((stateBitset & STATE_FOCUSED) != 0) {
            drawable.setState(new int[] { android.R.attr.state_focused });
        } else {
            drawable.setState(new int[0]);
        }
    }
}
