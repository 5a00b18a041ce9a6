// Plain stand-in for the maps add-on (com.google.android.maps), which can't be had here: only the
// members this app calls.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of items, each drawn as a marker at its point. populate() takes the items from the
 * subclass (size() and createItem); a tap on a marker focuses its item and calls onTap(index).
 * The subclass's createItem returns an OverlayItem, so items are held as OverlayItem whatever
 * the type argument.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<OverlayItem> items = new ArrayList<OverlayItem>();
    private int lastFocusedIndex = -1;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /**
     * Sets the drawable's bounds so that the middle of its bottom edge is at (0, 0), the point it
     * marks.
     */
    protected static Drawable boundCenterBottom(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(-width / 2, -height, width - width / 2, 0);
        return drawable;
    }

    protected abstract OverlayItem createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        int count = size();
        for (int i = 0; i < count; i++) {
            items.add(createItem(i));
        }
    }

    protected void setLastFocusedIndex(int lastFocusedIndex) {
        this.lastFocusedIndex = lastFocusedIndex;
    }

    public final OverlayItem getItem(int position) {
        return items.get(position);
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // This stub skips the shadow pass, whereas the add-on's overlay also draws each marker's
        // shadow.
        if (shadow) {
            return;
        }
        // Markers are drawn in list order, whereas the add-on orders them by latitude, with
        // southern items in front.
        for (int i = 0; i < items.size(); i++) {
            Drawable marker = markerOf(i);
            if (marker != null) {
                Point at = mapView.toPixels(items.get(i).getPoint());
                canvas.save();
                canvas.translate(at.x, at.y);
                marker.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Hit test against the markers as drawn, topmost (last drawn) first.
     */
    @Override
    boolean tapAt(int x, int y, MapView mapView) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Drawable marker = markerOf(i);
            if (marker != null) {
                Point at = mapView.toPixels(items.get(i).getPoint());
                Rect bounds = marker.getBounds();
                if (bounds.contains(x - at.x, y - at.y)) {
                    lastFocusedIndex = i;
                    return onTap(i);
                }
            }
        }
        return false;
    }

    private Drawable markerOf(int i) {
        int state = (i == lastFocusedIndex) ? OverlayItem.STATE_FOCUSED : 0;
        Drawable marker = items.get(i).getMarker(state);
        return marker != null ? marker : defaultMarker;
    }
}
