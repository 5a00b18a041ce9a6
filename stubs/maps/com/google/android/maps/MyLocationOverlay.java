// Plain stand-in for the maps add-on (com.google.android.maps), which can't be had here: only the
// members this app calls.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's position, taken from the platform's LocationManager while enabled and drawn as a dot.
 */
public class MyLocationOverlay extends Overlay {

    private final LocationManager locationManager;
    private final MapView mapView;
    private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Location lastFix;
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            takeFix(location);
        }
    };

    public MyLocationOverlay(Context context, MapView mapView) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.mapView = mapView;
        paint.setColor(Color.BLUE);
    }

    /**
     * Starts listening to every enabled provider, starting from the newest last known fix; false
     * if no provider is enabled.
     */
    public boolean enableMyLocation() {
        boolean any = false;
        for (String provider : locationManager.getProviders(true)) {
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (lastFix == null || known.getTime() > lastFix.getTime())) {
                takeFix(known);
            }
            locationManager.requestLocationUpdates(provider, 0, 0, listener);
            any = true;
        }
        return any;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(listener);
    }

    public Location getLastFix() {
        return lastFix;
    }

    /**
     * Runs the runnable now if there is a fix (and returns true), else when the first one comes.
     */
    public boolean runOnFirstFix(Runnable runnable) {
        if (lastFix != null) {
            runnable.run();
            return true;
        }
        firstFixRunnables.add(runnable);
        return false;
    }

    private void takeFix(Location location) {
        lastFix = location;
        List<Runnable> waiting = new ArrayList<Runnable>(firstFixRunnables);
        firstFixRunnables.clear();
        for (Runnable runnable : waiting) {
            runnable.run();
        }
        mapView.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (!shadow && lastFix != null) {
            Point at = mapView.toPixels(new GeoPoint((int) (lastFix.getLatitude() * 1E6),
                    (int) (lastFix.getLongitude() * 1E6)));
            // The add-on also draws the fix's accuracy as a circle around the dot, but this stub
            // draws only the dot.
            canvas.drawCircle(at.x, at.y, 8, paint);
        }
    }
}
