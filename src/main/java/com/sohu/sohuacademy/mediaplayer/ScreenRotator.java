/*
 * Turns accelerometer readings into a device rotation in degrees and posts ROTATE_REVERSE, ROTATE
 * or ROTATE_PORT to the given Handler. start registers the listener and clears mStop; stop sets
 * mStop and unregisters. Readings taken while stopped send nothing. So do readings while the
 * device lies too flat, which leave the rotation at -1, and readings in the upside-down range. A
 * message is posted on every qualifying reading, not only on a change.
 */
package com.sohu.sohuacademy.mediaplayer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ScreenRotator implements SensorEventListener  {

    public static final int ORIENTATION_UNKNOWN = -1;
    /**
     * Set only when registration succeeded, so calling start again does not register a second
     * time.
     */
    private boolean mRegisteredSensor = false;
    private static final int _DATA_X = 0;
    private static final int _DATA_Y = 1;
    private static final int _DATA_Z = 2;
    public static final int ROTATE_REVERSE = 4102;
    public static final int ROTATE = 4103;
    public static final int ROTATE_PORT = 4104;
    private boolean mStop;

    private Handler mHandler;
    private SensorManager mSensorManager;

    public ScreenRotator(Context context, Handler handler) {
        Log.d("RotateScreen", "new Rotator");
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mHandler = handler;
    }

    public void start() {
        if (mSensorManager != null) {
            if(!mRegisteredSensor) {
                Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                mRegisteredSensor = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                Log.d("RotateScreen", "registered");
            }
        }

        // mStop is cleared only when a listener is registered; with no accelerometer, earlier stop
        // state is kept.
        if (mRegisteredSensor) {
            mStop = false;
        }
    }

    public void stop() {
        mStop = true;
        if (mRegisteredSensor && mSensorManager != null) {
                Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                mSensorManager.unregisterListener(this, sensor);
                mRegisteredSensor = false;
                Log.d("RotateScreen", "unRegistered");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        if (mStop) {
            return;
        }
        int screenRotation = ORIENTATION_UNKNOWN;

        float[] values = event.values;

        float X;
        float Y;
        float Z;

        X = -values[_DATA_X];
        Y = -values[_DATA_Y];
        Z = -values[_DATA_Z];
        float magnitude = X*X + Y*Y;

        // Requires the horizontal component to be at least half the vertical one (X² + Y² ≥ Z² /
        // 4); flatter readings leave screenRotation at -1, which matches no range below.
        if (magnitude * 4 >= Z*Z) {
            float OneEightyOverPi = 57.29577957855f;
            // Example: raw x 9.0 and y 3.0 give X -9 and Y -3, so atan2(3, -9) is about 161.6
            // degrees, rounded to 162. Then 90 - 162 = -72, normalized to 288, which posts ROTATE.
            float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
            screenRotation = 90 - (int)Math.round(angle);
            while (screenRotation >= 360) {
                screenRotation -= 360;
            }
            while (screenRotation < 0) {
                screenRotation += 360;
            }
        }

        // The ranges are open, so exact values 0, 45, 135, 225 and 315 match no branch and send
        // nothing.
        if (screenRotation > 45 && screenRotation < 135) {
            if (mHandler != null) {
                Message.obtain(mHandler, ROTATE_REVERSE).sendToTarget();
            }
        } else if (screenRotation > 135 && screenRotation <225) {
            // upside-down portrait is ignored
        } else if (screenRotation > 225 && screenRotation <315) {
            if (mHandler != null) {
                Message.obtain(mHandler, ROTATE).sendToTarget();
            }
        } else if ((screenRotation > 315 && screenRotation <360) || (screenRotation > 0 && screenRotation < 45)) {
            if (mHandler != null) {
                Message.obtain(mHandler, ROTATE_PORT).sendToTarget();
            }
        }
    }
}
