package com.ralvomex.air.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the phone's tilt from the accelerometer and reports it in the joysticks' 0..200 range,
 * 100 when level. A tilt of FULL_TILT m/s² (about 30 degrees) gives a full stroke.
 */
public class RZSensorManager implements SensorEventListener {

    private static final float FULL_TILT = 5f;
    private final SensorManager sensorManager;
    private RZSensorCallBack callBack;

    public RZSensorManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void setRZSensorCallBack(RZSensorCallBack callBack) {
        this.callBack = callBack;
    }

    public void releaseRZSensor() {
        sensorManager.unregisterListener(this);
        callBack = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (callBack != null) {
            // In landscape the phone's x axis points up the screen: tilting forward lowers it.
            callBack.sensorCallBack(toStroke(-event.values[0]), toStroke(event.values[1]));
        }
    }

    private static int toStroke(float value) {
        return Math.max(0, Math.min(200, Math.round(100 + value * 100 / FULL_TILT)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface RZSensorCallBack {
        void sensorCallBack(int x, int y);
    }
}
