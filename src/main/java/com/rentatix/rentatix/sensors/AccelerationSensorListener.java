/*
 * Wraps the accelerometer so callers can poll it. Between register and unregister, each event
 * overwrites the latest three-axis reading and the time it arrived, and getValues and getTimestamp
 * return that snapshot. Before the first event the reading is all zeros and the time is zero.
 */
package com.rentatix.rentatix.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.rentatix.rentatix.application.GeoUtils;
import com.rentatix.rentatix.interfaces.AccelerationCentralListener;

import java.util.ArrayList;

public final class AccelerationSensorListener implements SensorEventListener {
    ArrayList<AccelerationCentralListener> listeners;
    private final Sensor sensor;
    private final SensorManager sensorManager;
    private double timestamp;
    private float[] values;
    private final Handler handler;

    public AccelerationSensorListener(Context context) {
        this.listeners = new ArrayList<>();
        this.values = new float[]{0.0f, 0.0f, 0.0f};
        this.timestamp = 0.0d;
        // new Handler() binds to the current thread's Looper, so this object must be built on a
        // thread that has one, such as the main thread.
        this.handler = new Handler();
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // This returns null on devices without an accelerometer.
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public final void unregister() {
        this.sensorManager.unregisterListener(this);
    }

    public final void register() {
        // Events are delivered on the handler of the thread that built this object.
        this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_UI, this.handler);
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Registered listeners are walked but not called.
        for (AccelerationCentralListener listener : this.listeners) {
        }
    }

    public final void onSensorChanged(SensorEvent event) {
        // The array is copied because the framework may reuse the event object; each update
        // installs a new array, so an array already returned by getValues keeps its older
        // readings.
        this.values = event.values.clone();
        // The time comes from GeoUtils.uptimeSeconds rather than from the event's own timestamp.
        this.timestamp = GeoUtils.uptimeSeconds();
        // Registered listeners are walked but not called.
        for (AccelerationCentralListener listener : this.listeners) {
        }
    }

    public final float[] getValues() {
        return this.values;
    }

    public final double getTimestamp() {
        return this.timestamp;
    }
}
