/*
 * Wraps the magnetic field sensor in the same way as the accelerometer wrapper. Between register
 * and unregister, each event replaces the latest three-axis reading and records when it arrived,
 * and getValues returns that reading, which is all zeros until the first event. The arrival time
 * is stored but has no getter here.
 */
package com.rentatix.rentatix.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.rentatix.rentatix.application.GeoUtils;
import com.rentatix.rentatix.interfaces.CompassCentralListener;

import java.util.ArrayList;

public final class CompassSensorListener implements SensorEventListener {
    ArrayList<CompassCentralListener> listeners;
    private final Sensor sensor;
    private final SensorManager sensorManager;
    private float[] values;
    private double timestamp;
    private final Handler handler;

    public CompassSensorListener(Context context) {
        this.listeners = new ArrayList<>();
        this.values = new float[]{0.0f, 0.0f, 0.0f};
        this.timestamp = 0.0d;
        // Must be built on a thread with a Looper, since new Handler() uses the current thread's
        // Looper.
        this.handler = new Handler();
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // This is null on a device without a magnetometer.
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public final void unregister() {
        this.sensorManager.unregisterListener(this);
    }

    public final void register() {
        // Callbacks come on this object's handler.
        this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_UI, this.handler);
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Registered listeners are walked but not called.
        for (CompassCentralListener listener : this.listeners) {
        }
    }

    public final void onSensorChanged(SensorEvent event) {
        // Copied so that a reused event object cannot change the stored reading.
        this.values = event.values.clone();
        this.timestamp = GeoUtils.uptimeSeconds();
        // Registered listeners are walked but not called.
        for (CompassCentralListener listener : this.listeners) {
        }
    }

    public final float[] getValues() {
        return this.values;
    }
}
