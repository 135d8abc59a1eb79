/*
 * Checks the star map screen's live read-outs using the rotation-vector sensor and the location
 * manager shadowed by Robolectric. The test injects sensor events and GPS fixes, then waits for
 * the text views, which are refreshed from a timer thread through the main looper. The sensor must
 * be registered with the shadow before the activity is built, so the activity finds it when it
 * starts listening. Location handling is checked in order: a waiting message until the first fix,
 * rougher later fixes rejected, a fix within 10 m accepted with GPS updates stopped, and no
 * refresh after the activity is destroyed.
 */
package com.tw.soltemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.tw.soltemex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StarMapActivityTest {
    // Rotation vector (x, y, z, w) of a phone held upright, its back camera raised 30 degrees
    // and facing east: 120 degrees about the east axis, then -90 degrees about the vertical.
    private static final float[] EAST_30_UP = {0.6123724f, -0.6123724f, -0.3535534f, 0.3535534f};

    @Test
    public void readOutsFollowTheSensorOnceAccurateAndTheBestLocation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        ShadowSensorManager sensorShadow = shadowOf(sensors);
        // Must happen before buildActivity, or the activity would find no rotation sensor to
        // listen to.
        sensorShadow.addSensor(rotation);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager locationShadow = shadowOf(locations);

        ActivityController<StarMapActivity> controller = Robolectric.buildActivity(StarMapActivity.class).setup();
        StarMapActivity activity = controller.get();
        TextView azimuth = activity.findViewById(R.id.azimuth);
        TextView altitude = activity.findViewById(R.id.altitude);
        assertTrue(activity.findViewById(R.id.starMap).isShown());

        // Until the sensor reports a usable accuracy its readings are dropped.
        sensorShadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, EAST_30_UP).build());
        // mAzimuth is still 0 because the event arrived before any accuracy report.
        assertEquals(0.0, activity.mAzimuth, 0.0);

        // The accuracy is reported directly on the activity's orientation service, because the
        // shadow sensor does not send accuracy changes itself.
        activity.mOrientationService.onAccuracyChanged(rotation, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        sensorShadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, EAST_30_UP).build());
        awaitText(azimuth, "Azimuth: 90\u00b0 E");
        assertEquals("Elevation: 30\u00b0", altitude.getText().toString());
        assertEquals("Tilt: 0\u00b0", ((TextView) activity.findViewById(R.id.tilt)).getText().toString());

        // No fix is known yet: GPS is asked for and the screen says it is waiting.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.waitingLocationMessage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.positionSection).getVisibility());
        TextView latitude = activity.findViewById(R.id.latitude);
        TextView longitude = activity.findViewById(R.id.longitude);

        locationShadow.simulateLocation(fix(-33.8688, 151.2093, 30f));
        // Degrees become degrees, minutes and rounded seconds: 33.8688 gives 33°, 0.8688 × 60 =
        // 52.128 gives 52', and 0.128 × 60 = 7.68 rounds to 8".
        awaitText(latitude, "33\u00b0 52' 8\" S");
        // 151.2093 gives 151°, 0.2093 × 60 = 12.558 gives 12', and 0.558 × 60 = 33.48 rounds to
        // 33".
        assertEquals("151\u00b0 12' 33\" E", longitude.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.waitingLocationMessage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.positionSection).getVisibility());

        // A rougher fix is ignored; one within 10 m is taken and GPS is switched off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        locationShadow.simulateLocation(fix(-33.9, 151.2093, 50f));
        shadowOf(Looper.getMainLooper()).idle();
        // The 50 m fix was dropped, so the first fix's latitude is kept and the GPS listener stays
        // registered.
        assertEquals(-33.8688, activity.mLatitude, 0.0);
        assertEquals(1, locationShadow.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        locationShadow.simulateLocation(fix(-33.8710, 151.2093, 5f));
        // 33.8710 gives 52.26' and then 0.26 × 60 = 15.6, which rounds to 16".
        awaitText(latitude, "33\u00b0 52' 16\" S");
        assertTrue(locationShadow.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

        // Once the screen is destroyed its read-outs are no longer refreshed.
        controller.pause().stop().destroy();
        // Blanking the text and waiting longer than a timer tick shows whether anything still
        // writes to the view after destroy.
        azimuth.setText("");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", azimuth.getText().toString());
    }

    private static Location fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        // The elapsed-realtime stamp is taken from SystemClock, which idleFor advances, so fixes
        // made after an idleFor are newer.
        location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
        return location;
    }

    /** The read-outs are refreshed from a timer thread through the main looper. */
    private static void awaitText(TextView view, String expected) {
        // Waits up to 3 s, sleeping 20 ms between main-looper idles so that timer-posted updates
        // can land; the final assertEquals reports the last text seen if time runs out.
        long end = System.currentTimeMillis() + 3000;
        while (!expected.equals(view.getText().toString()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of a silent early exit.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, view.getText().toString());
    }
}
