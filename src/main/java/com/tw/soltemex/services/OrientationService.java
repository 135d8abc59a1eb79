/*
 * Turns the rotation-vector sensor into azimuth, elevation and tilt in degrees and fans them out
 * to registered listeners. The first listener starts sensor updates and the last one to leave
 * stops them. Each event becomes a rotation matrix, which is remapped for the current screen
 * rotation and reduced to three angles in mOrientation. The getters read those angles, so they
 * return the latest computed values and report zeros before any event arrives. Events are skipped
 * while the last accuracy reported is SENSOR_STATUS_UNRELIABLE.
 */
package com.tw.soltemex.services;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.Surface;
import android.view.WindowManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class OrientationService implements SensorEventListener {

    public interface IOrientationListener {
        public void onOrientationChanged(double azimuthInDegrees, double elevationInDegrees, double tiltInDegrees);
    }

    @Inject private Context mContext;
    @Inject private LocationManager mLocationManager;
    @Inject private SensorManager mSensorManager;
    @Inject private WindowManager mWindowManager;

    /**
     * Starts at 0, the value of SENSOR_STATUS_UNRELIABLE, so events are ignored until
     * onAccuracyChanged reports another accuracy.
     */
    private int mLastAccuracy;
    private List<IOrientationListener> mListeners = new ArrayList<IOrientationListener>();
    /**
     * Holds azimuth, pitch and roll in radians, in the order SensorManager.getOrientation fills
     * them.
     */
    private float[] mOrientation = new float[]{0.0f, 0.0f, 0.0f};

    public void registerListener(IOrientationListener listener) {
        if (mListeners.isEmpty()) {
            registerForSensorUpdates();
        }
        mListeners.add(listener);
    }

    public void unregisterListener(IOrientationListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            unregisterForSensorUpdates();
        }
    }

    private void registerForSensorUpdates() {
        // Asks for the default rotation-vector sensor at the fastest delivery rate.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_FASTEST);
    }

    private void unregisterForSensorUpdates() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if ( mLastAccuracy != SensorManager.SENSOR_STATUS_UNRELIABLE && event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            updateOrientationWith(event.values);
            updateListenersWith(azimuthInDegrees(), elevationInDegrees(), tiltInDegrees());
        }
    }

    private void updateOrientationWith(float[] rotationVector) {
        // A 3x3 matrix stored row by row in 9 floats.
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
        float[] adjustedRotationMatrix = adjustRotationForDeviceOrientation(rotationMatrix);
        // A fresh array is assigned, so the getters never see a half-filled one.
        mOrientation = new float[3];
        SensorManager.getOrientation(adjustedRotationMatrix, mOrientation);
    }

    /**
     * Chooses which world axes device X and Y map onto, based on the display rotation. At
     * ROTATION_0, device Y maps to world Z, which measures angles as if looking out of the back of
     * an upright phone. Each further 90° of screen rotation turns this pair a quarter step. The
     * defaults equal the ROTATION_0 case and cover any other value.
     */
    private float[] adjustRotationForDeviceOrientation(float[] rotationMatrix) {
        int worldAxisForDeviceAxisX = SensorManager.AXIS_X;
        int worldAxisForDeviceAxisY = SensorManager.AXIS_Z;
        int screenRotation = mWindowManager.getDefaultDisplay().getRotation();
        if (screenRotation == Surface.ROTATION_0) {
            worldAxisForDeviceAxisX = SensorManager.AXIS_X;
            worldAxisForDeviceAxisY = SensorManager.AXIS_Z;
        } else if (screenRotation == Surface.ROTATION_90) {
            worldAxisForDeviceAxisX = SensorManager.AXIS_Z;
            worldAxisForDeviceAxisY = SensorManager.AXIS_MINUS_X;
        } else if (screenRotation == Surface.ROTATION_180) {
            worldAxisForDeviceAxisX = SensorManager.AXIS_MINUS_X;
            worldAxisForDeviceAxisY = SensorManager.AXIS_MINUS_Z;
        } else if (screenRotation == Surface.ROTATION_270) {
            worldAxisForDeviceAxisX = SensorManager.AXIS_MINUS_Z;
            worldAxisForDeviceAxisY = SensorManager.AXIS_X;
        }
        float[] adjustedRotationMatrix = new float[9];
        SensorManager.remapCoordinateSystem(rotationMatrix, worldAxisForDeviceAxisX, worldAxisForDeviceAxisY, adjustedRotationMatrix);
        return adjustedRotationMatrix;
    }

    private void updateListenersWith(double azimuthInDegrees, double elevationInDegrees, double tiltInDegrees) {
        // This check is redundant with the loop, which runs zero times on an empty list.
        if (!mListeners.isEmpty()) {
            for(IOrientationListener listener: mListeners) {
                listener.onOrientationChanged(azimuthInDegrees, elevationInDegrees, tiltInDegrees);
            }
        }
    }

    /**
     * getOrientation gives azimuth in -π..π, so negatives are shifted into 0..360. For example,
     * -π/2 rad becomes -90° and then 270°.
     */
    public double azimuthInDegrees() {
        double azimuthInDegrees = Math.toDegrees(mOrientation[0]);
        if (azimuthInDegrees < 0.0d) {
            azimuthInDegrees += 360.0d;
        }
        return azimuthInDegrees;
    }

    public double elevationInDegrees() {
        // This is the negated pitch.
        return Math.toDegrees(mOrientation[1]) * -1.0d;
    }

    public double tiltInDegrees() {
        // This is the negated roll, with the same sign flip as elevation.
        return Math.toDegrees(mOrientation[2]) * -1.0d;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (mLastAccuracy != accuracy) {
            mLastAccuracy = accuracy;
        }
    }
}
