package com.rentatix.rentatix.application;

import android.os.SystemClock;

import com.rentatix.rentatix.LatLong;

/**
 * Location helpers: great-circle distance and uptime in seconds.
 */
public final class GeoUtils {

  /**
   * Returns the distance, in metres, between two globe-space points. 
   */
  public static double distanceMeters(LatLong firstPos, LatLong secondPos) {
    double lat1 = firstPos.getLatitude();
    double long1 = firstPos.getLongitude();
    double lat2 = secondPos.getLatitude();
    double long2 = secondPos.getLongitude();
    double phi1 = Math.toRadians(lat1);
    double phi2 = Math.toRadians(lat2);
    double lambda1 = Math.toRadians(long1);
    double lambda2 = Math.toRadians(long2);
    // Spherical law of cosines with a mean Earth radius of 6371 km. Equal points give acos(1) = 0.
    // Rounding can push the argument just past 1, so it is clamped to [-1, 1].
    return Math.acos(Math.max(-1.0, Math.min(1.0, Math.sin(phi1) * Math.sin(phi2) 
        + Math.cos(phi1) * Math.cos(phi2) * Math.cos(lambda2 - lambda1)))) * 6371.0 * 1000.0;
  }
  
  /**
   * @return time in seconds since boot; this is a convenience wrapper for Android's 
   * SystemClock.uptimeMillis() 
   */
  public static double uptimeSeconds() {
    // The uptime clock pauses during deep sleep. For example, 1500 ms becomes 1.5 s.
    return (double) SystemClock.uptimeMillis() / 1000;
  }

}
