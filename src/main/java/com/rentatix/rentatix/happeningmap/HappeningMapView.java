/*
 * Map view that, outside channel-info mode, reloads nearby auras on every HappeningOverlay after
 * the user drags the map far enough. A drag is a MOVE event followed by UP. On UP, the current
 * centre is compared with the centre of the last reload, and reloading is skipped when the summed
 * latitude and longitude change is at most 0.001 degrees. Every event is still passed to MapView,
 * so panning and zooming keep working.
 */
package com.rentatix.rentatix.happeningmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class HappeningMapView extends MapView {

    // Set while the map is being dragged.
    private boolean swallowTouchEvent = false;    
    /**
     * Null until the first reload, so the first drag after creation always reloads.
     */
    private GeoPoint pendingCenter;
    private boolean inChannelInfoMode = false;
    
	public HappeningMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HappeningMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setInChannelInfoMode(boolean inChannelInfoMode) {
	    this.inChannelInfoMode = inChannelInfoMode;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inChannelInfoMode) {
            final int action = event.getAction();
            // A tap without any MOVE leaves the flag false, so it never triggers a reload.
            if (action == MotionEvent.ACTION_UP && swallowTouchEvent) {
                swallowTouchEvent = false;
                if (pendingCenter != null) {
                    GeoPoint pendingCopy = pendingCenter;
                    GeoPoint newCenter = getMapCenter();
                    // Values are in microdegrees. A move of 500 in latitude and 400 in longitude
                    // sums to 900, or 0.0009 degrees, so there is no reload; a sum of 1500
                    // (0.0015) reloads.
                    int distancePerMove = Math.abs(pendingCopy.getLatitudeE6() - newCenter.getLatitudeE6()) +
                        Math.abs(pendingCopy.getLongitudeE6() - newCenter.getLongitudeE6());

                    // no reload when the map has barely moved
                    if (!(distancePerMove/1E6 > 0.001)) {
                        // pendingCenter stays unchanged here, so several small drags add up
                        // against the same reference point until together they pass the threshold.
                        return super.onTouchEvent(event);
                    }
                }
                // The centre loaded around, against which the next drag is measured.
                pendingCenter = getMapCenter();
                for (Overlay o : getOverlays()) {
                    if (o instanceof HappeningOverlay) {
                        HappeningOverlay ho = (HappeningOverlay) o;
                        ho.loadNearbyAuras();
                    }
                }
            } else if (action == MotionEvent.ACTION_MOVE){
                swallowTouchEvent = true;
            }
        }
        return super.onTouchEvent(event);       
	}

}
