/*
 * Holds a coordinate as two integer microdegree values, built from degrees, a GeoPoint or a
 * Location, and converts it back to degrees, a GeoPoint or text.
 */
package com.rentatix.rentatix;

import android.location.Location;

import com.google.android.maps.GeoPoint;

public class LatLong
{
    public LatLong(double latitude, double longitude)
    {
        // The cast truncates toward zero, so 51.50749999 becomes 51507499; ±180 degrees scales to
        // 180000000, well inside int range.
        this((int)(1E6 * latitude), (int)(1E6 * longitude));
    }

    public LatLong(GeoPoint point)
    {
        // A null point here, or a null location below, yields 0,0 rather than an exception.
        this(point == null ? 0 : point.getLatitudeE6(), point == null ? 0 : point.getLongitudeE6());
    }

    public LatLong(Location location)
    {
        this(location == null ? 0 : (int)(1E6 * location.getLatitude()), location == null ? 0 : (int)(1E6 * location.getLongitude()));
    }

    public LatLong(int latitude, int longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final int getLatitudeE6()
    {
        return latitude;
    }

    public final double getLatitude()
    {
        return (double)latitude / 1000000D;
    }

    public final double getLongitude()
    {
        return (double)longitude / 1000000D;
    }

    public final int getLongitudeE6()
    {
        return longitude;
    }

    public final GeoPoint toGeoPoint()
    {
        return new GeoPoint(latitude, longitude);
    }

    @Override
    public String toString()
    {
        // Formats each axis with six decimals in the default locale, e.g. 51507400 and -127800
        // give [51.507400,-0.127800].
        return String.format("[%1$f,%2$f]", new Object[] {
            Double.valueOf((double)latitude / 1000000D), Double.valueOf((double)longitude / 1000000D)
        });
    }

    // Coordinates in microdegrees
    private int latitude;
    private int longitude;
}
