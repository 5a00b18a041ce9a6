package com.rentatix.rentatix.interfaces;

import com.rentatix.rentatix.LatLong;

/**
 * Receives location updates as LatLong values.
 */
public interface LocationListener2 {

  /**
  * Call the OnLocationChanged method when the location status changes
  * @param latLong current location of the device
  */
  public void onLocationChanged(LatLong latLong);

}
