/*
 * Shows a proposed fireball sighting for review before it is reported: a fireball animation over a
 * star map, a map of the observer's location, the sighting's details, and editable name, email and
 * notes. The sighting arrives as JSON, from saved state or the intent extra "sighting". The date
 * and time dialogs and the location callbacks edit it in place, and each change refreshes the
 * fields. Submitting rejects future times, polls until latitude and longitude are known, then runs
 * a background task. On success or failure the task's handlers open the main menu and then a
 * thanks screen. Location updates are received only between onResume and onPause.
 */
package com.tw.soltemex.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.inject.Inject;
import com.tw.soltemex.R;
import com.tw.soltemex.activities.andengine.SimpleBaseGameFragment;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.services.LocationService;
import com.tw.soltemex.services.fireballs.tasks.SubmitSightingsTask;
import com.tw.soltemex.util.AnimationHelper;
import com.tw.soltemex.util.CallbackAsyncTask;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.UIHelpers;
import com.tw.soltemex.util.animations.FireballAnimation;
import com.tw.soltemex.util.starmaps.StarMapView;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.ConfigChooserOptions;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The AndEngine-backed base class renders the fireball animation into the layout's
 * RenderSurfaceView, and the location listener interface lets the location service push fixes into
 * the sighting.
 */
@ContentView(R.layout.sighting_details)
public class NewSightingDetailsActivity extends SimpleBaseGameFragment implements LocationService.ILocationListener {

    @InjectView(R.id.date) private TextView mDate;
    @InjectView(R.id.time) private TextView mTime;
    @InjectView(R.id.latitude) private TextView mLatitude;
    @InjectView(R.id.longitude) private TextView mLongitude;
    @InjectView(R.id.altitude) private TextView mAltitude;
    @InjectView(R.id.azimuth) private TextView mAzimuth;
    @InjectView(R.id.elevation) private TextView mElevation;
    @InjectView(R.id.duration) private TextView mDuration;
    @InjectView(R.id.shape) private TextView mShape;
    @InjectView(R.id.colour) private TextView mColour;
    @InjectView(R.id.brightness) private TextView mBrightness;
    @InjectView(R.id.fragmentation) private TextView mFragmentation;
    @InjectView(R.id.sound) private TextView mSound;

    @InjectView(R.id.name) private EditText mName;
    @InjectView(R.id.email) private EditText mEmail;
    @InjectView(R.id.notes) private EditText mNotes;

    @InjectView(R.id.captureSection) private LinearLayout mCaptureSection;
    @InjectView(R.id.dateLine) private LinearLayout mDateLine;
    @InjectView(R.id.timeLine) private LinearLayout mTimeLine;

    @InjectView(R.id.animation) private RenderSurfaceView mAnimation;
    @InjectView(R.id.starMap) StarMapView mStarMap;

    @Inject protected LocationService mLocationService;

    /**
     * Created in onCreateResources because it needs mEngine. It is then used by onCreateScene and
     * onResumeGame.
     */
    private FireballAnimation mFireball;
    /**
     * The one sighting under review. It is set by loadSighting before any view is filled, and
     * every handler reads or writes it directly.
     */
    private Sighting mSighting;
    /**
     * Fixed-size camera handed to the engine in onCreateEngineOptions.
     */
    private Camera mCamera = new Camera(0, 0, FireballsConstants.CAMERA_WIDTH, FireballsConstants.CAMERA_HEIGHT);
    private GoogleMap mMap;
    /**
     * Set only by waitForLocation, together with the timer, so onDestroy can dismiss it whenever a
     * timer exists.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Stays null unless a wait for location was started; onDestroy uses that to decide whether
     * anything must be cancelled.
     */
    private Timer mLocationTimer;

    @Inject Vibrator mVibrator;

    /**
     * Order matters here: loadSighting must run before populateSightingDetails, which dereferences
     * mSighting. loadSighting throws if neither saved state nor the intent holds a sighting.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setupActionBar();
        loadSighting(savedInstanceState);
        populateSightingDetails();
        setupMap();
        setupDateTimeModifiers();
        
        // Puts the animation's surface above other surface views in the window while keeping it
        // below the window itself.
        mAnimation.setZOrderMediaOverlay(true);
	}

    private void setupActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupMap() {
        // Takes the map from the fragment declared in the layout; showLocationOnMap later draws on
        // it.
        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Both the date row and the time row vibrate briefly as touch feedback before opening their
     * picker dialog.
     */
    private void setupDateTimeModifiers() {
        mDateLine.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
                modifyDate();
            }
        });

        mTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
                modifyTime();
            }
        });
    }

    /**
     * Copies the sighting's date into a calendar to seed the picker. Done replaces only year,
     * month and day, so the hour and minute are kept. Calendar.MONTH and DatePicker both count
     * months from zero, so a month index of 0 passes straight through both ways. Closing the
     * dialog without Done leaves the sighting unchanged.
     */
    private void modifyDate() {
        final Calendar existingDate = new GregorianCalendar();
        existingDate.setTime(mSighting.date);
        final DatePicker datePicker = (DatePicker)getLayoutInflater().inflate(R.layout.dialog_datepicker, null);
        datePicker.updateDate(existingDate.get(Calendar.YEAR), existingDate.get(Calendar.MONTH), existingDate.get(Calendar.DAY_OF_MONTH));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(datePicker)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        existingDate.set(Calendar.YEAR, datePicker.getYear());
                        existingDate.set(Calendar.MONTH, datePicker.getMonth());
                        existingDate.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        mSighting.date = existingDate.getTime();
                        populateSightingDetails();
                    }
                })
                .show();
    }

    /**
     * Done replaces only the hour and minute. Seconds and milliseconds from the original date stay
     * as they were.
     */
    private void modifyTime() {
        final Calendar existingDate = new GregorianCalendar();
        existingDate.setTime(mSighting.date);
        final TimePicker timePicker = (TimePicker)getLayoutInflater().inflate(R.layout.dialog_timepicker, null);
        // HOUR_OF_DAY runs 0 to 23, the same range TimePicker uses for its current hour, so 21
        // means 9 pm in both.
        timePicker.setCurrentHour(existingDate.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(existingDate.get(Calendar.MINUTE));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(timePicker)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        existingDate.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        existingDate.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        mSighting.date = existingDate.getTime();
                        populateSightingDetails();
                    }
                })
                .show();
    }

    /**
     * Paired with onPause, so location callbacks arrive only while the screen is in the
     * foreground.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();
        mLocationService.registerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mLocationService.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        // A wait for a location fix ends with the screen: no report is sent after it is gone.
        if (mLocationTimer != null) {
            // The dialog was assigned together with the timer in waitForLocation, so it is set
            // whenever this branch runs.
            mLocationTimer.cancel();
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Saved state wins over the intent, so edits made before the screen was recreated survive, for
     * example a changed time or a fix received earlier.
     */
    private void loadSighting(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSighting = Sighting.fromJSON(savedInstanceState.getString("sighting"));
        } else {
            if (getIntent().hasExtra("sighting")) {
                mSighting = Sighting.fromJSON(getIntent().getStringExtra("sighting"));
            } else {
                throw new IllegalArgumentException("A proposed sighting is required");
            }
        }
    }

    /**
     * Rewrites every field from mSighting and runs again after each date or time edit.
     */
    private void populateSightingDetails() {
        mCaptureSection.setVisibility(View.VISIBLE);
        mDate.setText(UIHelpers.formatDate(mSighting.date));
        mTime.setText(UIHelpers.formatTime(mSighting.date));
        // Location text is filled only once a latitude exists. Until then the layout's own text
        // stays, and updateLocationFields fills it later.
        if (mSighting.latitude != null) {
            mLatitude.setText(UIHelpers.formatLatitude(mSighting.latitude));
            mLongitude.setText(UIHelpers.formatLongitude(mSighting.longitude));
            mAltitude.setText(UIHelpers.formatAltitude(mSighting.altitude));
        }
        mAzimuth.setText(UIHelpers.formatAzimuth(mSighting.azimuthStart, mSighting.azimuthEnd));
        mElevation.setText(UIHelpers.formatElevation(mSighting.elevationStart, mSighting.elevationEnd));
        mDuration.setText(UIHelpers.formatDuration(mSighting.duration));
        mShape.setText(UIHelpers.formatShape(mSighting));
        // Colour components are fractions from 0 to 1, scaled to 0 to 255 and truncated. For
        // example 0.5 gives (int) 127.5 = 127. Alpha is fully opaque.
        mColour.setBackgroundColor(Color.argb(255, (int) (mSighting.colorRed * 255), (int)(mSighting.colorGreen * 255), (int)(mSighting.colorBlue * 255)));
        mBrightness.setText(UIHelpers.formatBrightness(mSighting.brightness));
        mFragmentation.setText(UIHelpers.formatFragmentation(mSighting.fragments));
        mSound.setText(UIHelpers.formatSound(mSighting.sound, mSighting.soundDate));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_review, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up button acts like the back key.
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.cancel:
                cancelClicked(item);
                break;
            case R.id.submit:
                submitClicked(item);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onSetContentView() {
        mRenderSurfaceView = mAnimation;
        ConfigChooserOptions options = mEngine.getEngineOptions().getRenderOptions().getConfigChooserOptions();
        options.setRequestedRedSize(8);
        options.setRequestedGreenSize(8);
        options.setRequestedBlueSize(8);
        options.setRequestedAlphaSize(8);
        options.setRequestedDepthSize(16);
        options.setRequestedStencilSize(0);
        mRenderSurfaceView.setRenderer(mEngine, this);
    }

    /**
     * Leaves without saving, so a sighting that was never submitted is dropped.
     */
    public void cancelClicked(MenuItem item) {
        navigateToMainMenu();
    }

    public void submitClicked(MenuItem item) {
        // Compared against the device clock at the moment of tapping. A time exactly equal to now
        // passes, because the test is strictly greater.
        if (sightingInFuture()) {
            Toast.makeText(this, "Date/Time must not be in the future", Toast.LENGTH_LONG).show();
        } else {
            waitForLocationThenReport();
        }
    }

    private boolean sightingInFuture() {
        return mSighting.date.getTime() > new Date().getTime();
    }

    /**
     * With a known location the report goes out at once; otherwise the poll sends it once a fix
     * arrives.
     */
    private void waitForLocationThenReport() {
        if (locationKnown()) {
            sendReport();
        } else {
            waitForLocation();
        }
    }

    private boolean locationKnown() {
        // Altitude is not checked; only latitude and longitude must be present.
        return mSighting.latitude != null && mSighting.longitude != null;
    }

    /**
     * Shows a progress dialog and polls every 500 ms, starting immediately, on the Timer's thread.
     * The timer is cancelled once both latitude and longitude are set, and the dialog dismissed
     * and the report sent from the UI thread. Destroying the screen cancels the wait.
     */
    private void waitForLocation() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting_for_location));
        progressDialog.show();

        final Timer locationTimer = new Timer();
        // Kept in fields so onDestroy can stop the wait and close the dialog.
        mProgressDialog = progressDialog;
        mLocationTimer = locationTimer;
        TimerTask waitForLocation = new TimerTask() {
            @Override
            public void run() {
                if (locationKnown()) {
                    // Cancelled before sending so no later tick can send the report a second time.
                    locationTimer.cancel();
                    // The dialog and the report task are handled on the UI thread, not on the
                    // timer's thread where this check runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            sendReport();
                        }
                    });
                }
            }
        };
        // First check runs with no delay, then at a fixed rate every 500 ms.
        locationTimer.scheduleAtFixedRate(waitForLocation, 0l, 500l);
    }

    private void sendReport() {
        submitReportToBackend();
    }

    private void submitReportToBackend() {
        // Copies the form text first so the task sends what the user typed.
        copyDetailsAndNotes();
        SubmitSightingsTask task = new SubmitSightingsTask(this, true);
        task.onSuccess(new CallbackAsyncTask.SuccessHandler<List<Sighting>>() {
            @Override
            public void success(List<Sighting> submittedSightings) {
                // Marks each sighting the task returns as Submitted and stores it locally.
                for(Sighting sighting : submittedSightings) {
                    sighting.status = Sighting.Status.Submitted;
                    sighting.save();
                }
                Toast.makeText(NewSightingDetailsActivity.this, getString(R.string.sighting_upload_success), Toast.LENGTH_SHORT).show();
                navigateToThanks();
            }
        });
        task.onError(new CallbackAsyncTask.ErrorHandler<Void>() {
            @Override
            public void error(Void error) {
                // On failure the sighting is still stored, with whatever status it already had.
                mSighting.save();
                Toast.makeText(NewSightingDetailsActivity.this, getString(R.string.sighting_upload_failure), Toast.LENGTH_SHORT).show();
                navigateToThanks();
            }
        });
        // Submits this single sighting.
        task.execute(mSighting);
    }

    private void copyDetailsAndNotes() {
        mSighting.submitterName = mName.getText().toString();
        mSighting.submitterEmail = mEmail.getText().toString();
        mSighting.submitterNotes = mNotes.getText().toString();
    }

    /**
     * The main menu is started first and the thanks screen on top of it, so leaving the thanks
     * screen lands on the main menu rather than on this screen.
     */
    private void navigateToThanks() {
        navigateToMainMenu();
        Intent gotoThanks = new Intent(this, ThanksActivity.class);
        startActivity(gotoThanks);
    }

    private void navigateToMainMenu() {
        // If MainActivity is already in the task, this screen and anything else above it are
        // finished rather than a new main menu being stacked.
        Intent goHome = new Intent(this, MainActivity.class);
        // clear anything on top
        goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goHome);
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Not full screen, portrait orientation that follows the sensor, scaled to fill the
        // surface, using the shared camera.
        return new EngineOptions(false, ScreenOrientation.PORTRAIT_SENSOR, new FillResolutionPolicy(), mCamera);
    }

    @Override
    protected void onCreateResources() throws IOException {
        mFireball = new FireballAnimation(this, mEngine);
    }

    @Override
    protected Scene onCreateScene() {
        // Relies on mFireball from onCreateResources, which AndEngine calls before it creates the
        // scene.
        return mFireball.createScene();
    }

    @Override
    public synchronized void onResumeGame() {
        super.onResumeGame();
        // Redraws the sighting on the star map and the fireball animation each time the game
        // resumes.
        AnimationHelper.showSightingOn(mStarMap, mFireball, mSighting);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the edited sighting, with any date, time or location changes, under the key
        // loadSighting reads back.
        outState.putString("sighting", mSighting.toJSON());
    }

    /**
     * Each fix overwrites the previous one, so a submission always carries the latest location.
     */
    private void updateSightingFrom(double latitude, double longitude, double altitude) {
        mSighting.latitude = latitude;
        mSighting.longitude = longitude;
        mSighting.altitude = altitude;
    }

    /**
     * Centres the camera on the fix without changing zoom. It clears earlier markers so only one
     * is shown.
     */
    private void showLocationOnMap() {
        LatLng newLocation = new LatLng(mSighting.latitude, mSighting.longitude);
        CameraUpdate update = CameraUpdateFactory.newLatLng(newLocation);
        mMap.moveCamera(update);
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(newLocation));
    }

    @Override
    public void onLocationChanged(double latitude, double longitude, double altitude) {
        updateSightingFrom(latitude, longitude, altitude);
        showLocationOnMap();
        updateLocationFields();
    }

    private void updateLocationFields() {
        mLatitude.setText(UIHelpers.formatLatitude(mSighting.latitude));
        mLongitude.setText(UIHelpers.formatLongitude(mSighting.longitude));
        mAltitude.setText(UIHelpers.formatAltitude(mSighting.altitude));
    }
}
