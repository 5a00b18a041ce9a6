/*
 * Carries one raw orientation angle; delivery casts the listener to ValueListener and passes the
 * angle to onValueChanged, which is how DeviceOrientationProvider stores its own readings.
 */
package com.rentatix.rentatix.sensors;

import com.rentatix.rentatix.interfaces.ResultCallback;
import com.rentatix.rentatix.interfaces.ValueListener;

final class OrientationNotice implements ResultCallback {
    final DeviceOrientationProvider owner;
    final int orientation;

    OrientationNotice(DeviceOrientationProvider provider, int degrees) {
        this.owner = provider;
        this.orientation = degrees;
    }

    @Override
    public final void onResult(Object listener) {
        ((ValueListener) listener).onValueChanged(this.orientation);
    }
}
