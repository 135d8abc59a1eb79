/*
 * Exercises the fireball report flow under Robolectric: the path from the main screen through the
 * sound, trajectory, description and review screens to thanks. It also covers the branches for
 * missing sensors, GPS switched off, date and time editing, a failed upload and waiting for a
 * location fix. Each step reads the intent the previous activity recorded, builds that class and
 * idles the main looper. setUp makes AsyncTask work run on the calling thread and declares a
 * device with sensors and GPS enabled. Tests that need uploads start a FireballsBackend serving
 * stubs/backend/data, and tearDown stops it only if it was started. Outcomes are checked in the
 * sightings the backend received and in the ActiveAndroid Sighting table.
 */
package com.tw.soltemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.activeandroid.query.Select;
import com.google.android.gms.maps.SupportMapFragment;
import com.tw.soltemex.R;
import com.tw.soltemex.backend.FireballsBackend;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.services.OrientationService;
import com.tw.soltemex.util.UIHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class ReportFireballTest {
    // Rotation vectors (x, y, z, w): upright facing east with the camera 30 degrees up, then
    // upright facing north.
    private static final float S45 = (float) Math.sqrt(0.5);
    /**
     * Both arrays are unit quaternions: 0.375 + 0.375 + 0.125 + 0.125 = 1 here, and 0.5 + 0.5 = 1
     * for UPRIGHT_NORTH.
     */
    private static final float[] EAST_30_UP = {0.6123724f, -0.6123724f, -0.3535534f, 0.3535534f};
    private static final float[] UPRIGHT_NORTH = {S45, 0f, 0f, S45};

    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager is used to enable or disable GPS and to inject
     * simulated fixes.
     */
    private final LocationManager mLocations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
    private FireballsBackend mBackend;

    @Before
    public void setUp() {
        // Background work of AsyncTasks runs directly on the calling thread, so a submit click
        // finishes its work before the test continues.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every test starts on a device with sensors and GPS; the no-sensor test calls
        // device(false) afterwards.
        device(true);
    }

    @After
    public void tearDown() {
        // Only some tests start the backend; the date/time and failed-upload tests never do.
        if (mBackend != null) {
            mBackend.stop();
        }
    }

    @Test
    public void reportsAFireballFromMainToThanks() throws Exception {
        startBackend();
        SensorManager sensors = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
        // A rotation vector sensor must be registered before MainActivity starts, so the
        // orientation code has something to listen to.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.reportClicked(null);
        CaptureSoundActivity sound = launch(CaptureSoundActivity.class, main);
        sound.noClicked(null);
        // Each screen shows a tutorial dialog that has to be confirmed before the flow continues.
        okTutorial();
        CaptureTrajectoryActivity trajectory = launch(CaptureTrajectoryActivity.class, sound);
        okTutorial();
        // The simulated fix supplies the latitude shown on the review screen later.
        shadowOf(mLocations).simulateLocation(fix(-31.95, 115.86));

        // The azimuth checks below rely on this injected OrientationService having received the
        // events sent to the registered listeners.
        OrientationService orientation = RoboGuice.getInjector(mApp).getInstance(OrientationService.class);
        // Every registered listener is told the accuracy is high before any reading is sent.
        for (SensorEventListener listener : shadowOf(sensors).getListeners()) {
            listener.onAccuracyChanged(rotation, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        }
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, EAST_30_UP).build());
        // The azimuth is read before the first container click, so it is the trajectory's starting
        // direction.
        double azimuthStart = orientation.azimuthInDegrees();
        // The first click marks the start and brings up another tutorial; the second click, after
        // the north-facing reading, marks the end.
        trajectory.findViewById(R.id.container).performClick();
        okTutorial();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, UPRIGHT_NORTH).build());
        trajectory.findViewById(R.id.container).performClick();
        // Facing east gives an azimuth of 90 degrees.
        assertEquals(90, azimuthStart, 0.01);

        DescribeFireballActivity describe = launch(DescribeFireballActivity.class, trajectory);
        okTutorial();
        // Picking example2 is what later shows as "Standard Fireball" and is posted as "shape2".
        describe.findViewById(R.id.example2).performClick();
        // Through the tab helper, duration progress 50 later reads "2 seconds", brightness 0 reads
        // "2 Mag" and hue 240 is posted as color_blue 1.0.
        this.<SeekBar>tab(describe, 1, R.id.duration).setProgress(50);
        this.<SeekBar>tab(describe, 2, R.id.brightness).setProgress(0);
        this.<SeekBar>tab(describe, 3, R.id.hue).setProgress(240);
        shadowOf(describe).clickMenuItem(R.id.done);
        // peekNextStartedActivity leaves the intent in place for launch; its clientUid later finds
        // this sighting in the backend and the database.
        String uid = Sighting.fromJSON(shadowOf(describe).peekNextStartedActivity().getStringExtra("sighting")).clientUid;

        NewSightingDetailsActivity review = launch(NewSightingDetailsActivity.class, describe);
        assertEquals("Standard Fireball", text(review, R.id.shape));
        assertEquals("2 seconds", text(review, R.id.duration));
        assertEquals("2 Mag", text(review, R.id.brightness));
        // The expected text uses the same formatter with the start azimuth and the current,
        // north-facing one.
        assertEquals(UIHelpers.formatAzimuth(azimuthStart, orientation.azimuthInDegrees()), text(review, R.id.azimuth));
        assertEquals(UIHelpers.formatLatitude(-31.95), text(review, R.id.latitude));
        SupportMapFragment map = (SupportMapFragment) review.getSupportFragmentManager().findFragmentById(R.id.map);
        // The review map carries exactly one marker.
        assertEquals(1, map.getMap().getMarkers().size());
        ((EditText) review.findViewById(R.id.name)).setText("Ada");
        ((EditText) review.findViewById(R.id.email)).setText("ada@example.org");
        ((EditText) review.findViewById(R.id.notes)).setText("Green at the end");
        // With AsyncTasks running on the calling thread, the upload is made during this click, and
        // the idle delivers what it posted back to the main looper.
        shadowOf(review).clickMenuItem(R.id.submit);
        shadowOf(Looper.getMainLooper()).idle();

        // Null here would mean the backend never received a sighting with this uid.
        Map<String, Object> posted = sent(uid);
        assertEquals("shape2", posted.get("flare_shape"));
        assertEquals(2, ((Number) posted.get("brightness")).intValue());
        assertEquals(azimuthStart, ((Number) posted.get("azimuth_start")).doubleValue(), 1e-9);
        // Hue 240 posts a blue component of exactly 1.0.
        assertEquals(1.0, ((Number) posted.get("color_blue")).doubleValue(), 1e-9);
        Sighting stored = new Select().from(Sighting.class).where("clientUid = ?", uid).executeSingle();
        assertEquals(Sighting.Status.Submitted, stored.status);
        assertEquals("Ada", stored.submitterName);
        assertEquals("ada@example.org", stored.submitterEmail);
        assertEquals("Green at the end", stored.submitterNotes);

        // After submitting, the review recorded ThanksActivity and then MainActivity; launch
        // consumes the first, so the next read returns the second.
        ThanksActivity thanks = launch(ThanksActivity.class, review);
        assertEquals(MainActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        thanks.findViewById(R.id.go_home).performClick();
        Intent home = shadowOf(thanks).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home button's intent must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void withoutSensorsTheDesignerChangesAMadeUpFireballThatCannotBeReported() throws Exception {
        startBackend();
        // Runs after setUp, turning the accelerometer and compass off while GPS stays on.
        device(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.reportClicked(null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message holds other text before the question, so only its ending is
        // compared.
        assertTrue(shadowOf(offer).getMessage().toString().endsWith(mApp.getString(R.string.design_a_fireball_question)));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DescribeFireballActivity designer = launch(DescribeFireballActivity.class, main);
        // Confirms the dialog the designer shows on start before anything is touched.
        okLatestDialog();
        // The menu is built by hand so its items can be inspected; a missing done item means a
        // designed fireball cannot be reported.
        Menu menu = new RoboMenu(designer);
        designer.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.done));
        designer.findViewById(R.id.example5).performClick();
        this.<SeekBar>tab(designer, 3, R.id.hue).setProgress(120);
        ((SeekBar) designer.findViewById(R.id.saturation)).setProgress(100);
        // Advancing the clock 100 ms lets the preview catch up with the new settings.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        Sighting designed = designer.getSighting();
        assertEquals(Sighting.FlareShape.shape5, designed.flareShape);
        // Hue 120 at saturation 100 gives pure green: green 1.0, red 0.0.
        assertEquals(1.0, designed.colorGreen, 1e-9);
        assertEquals(0.0, designed.colorRed, 1e-9);
        // The preview now draws a trail, a head and five fragments.
        assertEquals(7, designer.getFireball().getEngine().getScene().getChildCount());
    }

    @Test
    public void gpsThatIsOffOffersTheLocationSettings() throws Exception {
        startBackend();
        // Overrides setUp, which left GPS enabled.
        shadowOf(mLocations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.reportClicked(null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().endsWith(mApp.getString(R.string.enable_gps_question)));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the offer opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void dateAndTimeDialogsReplaceOnlyTheirFieldsAndTheFutureIsRefused() {
        // A located sighting means submitting never has to wait for a fix.
        Sighting sighting = sighting(true);
        // The seconds value of 30 here must survive both dialogs, which shows they replace only
        // their own fields.
        sighting.date = new GregorianCalendar(2013, Calendar.FEBRUARY, 10, 21, 5, 30).getTime();
        ActivityController<NewSightingDetailsActivity> controller = review(sighting);
        NewSightingDetailsActivity review = controller.get();

        review.findViewById(R.id.dateLine).performClick();
        ((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.datePicker)).updateDate(2013, Calendar.JUNE, 3);
        okLatestDialog();
        review.findViewById(R.id.timeLine).performClick();
        TimePicker timePicker = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.timePicker);
        // Hour 22 and minute 10 become the new time.
        timePicker.setCurrentHour(22);
        timePicker.setCurrentMinute(10);
        okLatestDialog();

        Bundle state = new Bundle();
        // The saved state holds the sighting as JSON under "sighting", which gives the activity's
        // current date.
        controller.saveInstanceState(state);
        // Expected value: day from the date dialog, hour and minute from the time dialog, seconds
        // 30 kept from the start.
        assertEquals(new GregorianCalendar(2013, Calendar.JUNE, 3, 22, 10, 30).getTime(), Sighting.fromJSON(state.getString("sighting")).date);
        assertEquals(UIHelpers.formatDate(Sighting.fromJSON(state.getString("sighting")).date), text(review, R.id.date));
        // 22:10 is shown in 12-hour form as "10:10 PM".
        assertEquals("10:10 PM", text(review, R.id.time));

        review.findViewById(R.id.dateLine).performClick();
        ((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.datePicker)).updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        okLatestDialog();
        // Submitting a future date shows a toast and starts nothing.
        shadowOf(review).clickMenuItem(R.id.submit);
        assertEquals("Date/Time must not be in the future", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void aFailedUploadStoresTheSightingUnsubmittedAndStillThanks() throws Exception {
        // No backend is started in this test, so the upload cannot succeed.
        Sighting sighting = sighting(true);
        NewSightingDetailsActivity review = review(sighting).get();
        shadowOf(review).clickMenuItem(R.id.submit);
        shadowOf(Looper.getMainLooper()).idle();
        Sighting stored = new Select().from(Sighting.class).where("clientUid = ?", sighting.clientUid).executeSingle();
        // The sighting is still stored, marked Unsubmitted.
        assertEquals(Sighting.Status.Unsubmitted, stored.status);
        assertEquals(mApp.getString(R.string.sighting_upload_failure), ShadowToast.getTextOfLatestToast());
        // Even after the failure, ThanksActivity and then MainActivity are started, in that order.
        assertEquals(ThanksActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAFixTheReviewWaitsForOneBeforeSending() throws Exception {
        startBackend();
        // An unlocated sighting makes submit wait for a fix behind a progress dialog.
        Sighting sighting = sighting(false);
        NewSightingDetailsActivity review = review(sighting).get();
        shadowOf(review).clickMenuItem(R.id.submit);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        // 600 ms of real time passes while no fix exists, and nothing may reach the backend.
        Thread.sleep(600);
        assertNull(sent(sighting.clientUid));

        shadowOf(mLocations).simulateLocation(fix(51.5, -0.12));
        // Polls the backend for up to five seconds of real time, idling the main looper between
        // checks so posted work can run.
        long deadline = System.currentTimeMillis() + 5000;
        while (sent(sighting.clientUid) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The latitude sent is the one from the late fix.
        assertEquals(51.5, ((Number) sent(sighting.clientUid).get("latitude")).doubleValue(), 1e-9);
        assertTrue(!waiting.isShowing());
        assertEquals(ThanksActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void destroyingTheReviewEndsTheWaitForAFix() throws Exception {
        startBackend();
        Sighting sighting = sighting(false);
        ActivityController<NewSightingDetailsActivity> controller = review(sighting);
        NewSightingDetailsActivity review = controller.get();
        shadowOf(review).clickMenuItem(R.id.submit);
        Dialog waiting = ShadowDialog.getLatestDialog();
        // Destroying the activity has to dismiss the waiting dialog.
        controller.pause().stop().destroy();
        assertTrue(!waiting.isShowing());

        // A fix that still comes in afterwards sends nothing.
        review.onLocationChanged(51.5, -0.12, 0);
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sent(sighting.clientUid));
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    /**
     * sensors toggles only the accelerometer and compass features; the GPS feature and provider
     * are always enabled.
     */
    private void device(boolean sensors) {
        PackageManager packages = mApp.getPackageManager();
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, sensors);
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, sensors);
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(mLocations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void startBackend() throws Exception {
        // The path is relative to the process's working directory.
        mBackend = new FireballsBackend(new File("stubs/backend/data"));
        mBackend.start(mApp.getString(R.string.backend_url));
    }

    /**
     * Scans every sighting the backend recorded and returns the one whose client_uid matches, or
     * null when none does.
     */
    private Map<String, Object> sent(String clientUid) {
        for (Map<String, Object> sighting : mBackend.sightings()) {
            if (clientUid.equals(sighting.get("client_uid"))) {
                return sighting;
            }
        }
        return null;
    }

    /** Starts the activity that `from` started last, as Android would. */
    private <T extends Activity> T launch(Class<T> type, Activity from) {
        // Consumes the recorded intent, checks it targets type, then builds the activity and idles
        // so its startup work runs.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ActivityController<NewSightingDetailsActivity> review(Sighting sighting) {
        // The sighting travels as JSON under the "sighting" extra, as the describe screen sends
        // it.
        Intent intent = new Intent(mApp, NewSightingDetailsActivity.class).putExtra("sighting", sighting.toJSON());
        ActivityController<NewSightingDetailsActivity> controller = Robolectric.buildActivity(NewSightingDetailsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * located false leaves latitude, longitude and altitude unset, which is what makes submit wait
     * for a fix; the azimuths and elevations are always filled.
     */
    private static Sighting sighting(boolean located) {
        Sighting sighting = new Sighting();
        if (located) {
            sighting.latitude = -33.87;
            sighting.longitude = 151.21;
            sighting.altitude = 10.0;
        }
        sighting.azimuthStart = 40.0;
        sighting.azimuthEnd = 120.0;
        sighting.elevationStart = 50.0;
        sighting.elevationEnd = 15.0;
        return sighting;
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // Wall-clock and elapsed-realtime timestamps are both set to now, so the fix carries
        // current times.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
        return location;
    }

    private static void okLatestDialog() {
        // Clicks the positive button of the newest alert dialog, then idles so its handler's
        // posted work runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tutorial's text reads light on its dark dialog; then OK. */
    private void okTutorial() {
        ViewGroup tutorial = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The last child of the dialog's view is taken to be the tutorial text.
        TextView text = (TextView) tutorial.getChildAt(tutorial.getChildCount() - 1);
        assertEquals(mApp.getColor(R.color.light_contrast), text.getCurrentTextColor());
        okLatestDialog();
    }

    /**
     * Selects the action-bar tab at position, idles so its page appears, then returns the view
     * with viewId; the caller chooses T, and a wrong choice fails with a ClassCastException at the
     * call site.
     */
    private <T extends android.view.View> T tab(DescribeFireballActivity activity, int position, int viewId) {
        activity.getActionBar().setSelectedNavigationItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.findViewById(viewId);
    }

    /**
     * Throws if id is missing or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
