/*
 * Tracks the device's rotation by registering itself as a listener in its own notifier. Each raw
 * angle from the system is posted as an OrientationNotice to the handler, which calls back
 * onValueChanged to store the angle with a time. getDisplayRotation then snaps the stored angle to
 * a screen rotation.
 */
package com.rentatix.rentatix.sensors;

import android.content.Context;
import android.os.Handler;
import android.view.OrientationEventListener;

import com.rentatix.rentatix.application.GeoUtils;
import com.rentatix.rentatix.interfaces.ValueListener;

public final class DeviceOrientationProvider extends OrientationEventListener implements
        ValueListener {
    private int orientation;
    private final ListenerNotifier<ValueListener> listeners;
    private double timestamp;

    public DeviceOrientationProvider(Context context, Handler handler) {
        super(context);
        this.orientation = 0;
        this.timestamp = 0.0d;
        this.listeners = new ListenerNotifier<>(handler);
    }

    public final void onOrientationChanged(int orientation) {
        this.listeners.dispatch(new OrientationNotice(this, orientation));
    }

    public final void onValueChanged(int result) {
        this.orientation = result;
        this.timestamp = GeoUtils.uptimeSeconds();
    }

    /**
     * Example: 200 is outside 45 to 134, is not below 135 and is not at or above 225, so it gives
     * 180; 300 gives 270; 20 or 330 gives 0; a negative angle, reported when the device lies flat,
     * gives -1.
     */
    public final int getDisplayRotation() {
        if (this.orientation < 0) {
            return -1;
        }
        if (this.orientation < 45 || this.orientation >= 135) {
            return (this.orientation < 135 || this.orientation >= 225) ? ((this.orientation <
                    225 || this.orientation >= 315) ?

                    0 : 270) : 180;
        }
        return 90;
    }

    public final void start() {
        if (this != null) {
            this.listeners.add(this);
        }

        // The sensor is enabled only when the count reaches one, and each start adds this object
        // again, so every start needs a matching stop before the count drops to zero and disables
        // it.
        if (this.listeners.getSize() == 1) {
            super.enable();
        }

    }

    public final void stop() {
        if (this != null) {
            this.listeners.remove(this);
        }

        if (this.listeners.getSize() == 0) {
            super.disable();
        }

    }
}
