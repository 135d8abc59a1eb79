/*
 * Shows a live star map driven by the device's orientation and location. The listener callbacks
 * store the latest angles and position in fields and push them to StarMapView straight away. A
 * Timer fires every SENSOR_UI_DELAY and posts a refresh of the text read-outs from those same
 * fields to the main thread. Listeners are registered in onResume and removed in onPause, and the
 * timer is cancelled in onDestroy.
 */
package com.tw.soltemex.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.inject.Inject;
import com.tw.soltemex.R;
import com.tw.soltemex.services.LocationService;
import com.tw.soltemex.services.OrientationService;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.UIHelpers;
import com.tw.soltemex.util.starmaps.StarMapView;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_star_map)
public class StarMapActivity extends RoboActivity implements OrientationService.IOrientationListener, LocationService.ILocationListener {

    /**
     * Package-visible so that subclasses can draw on the same map.
     */
    @InjectView(R.id.starMap) StarMapView starMap;

    @InjectView(R.id.azimuth) TextView azimuth;
    @InjectView(R.id.altitude) TextView altitude;
    @InjectView(R.id.tilt) TextView tilt;

    @InjectView(R.id.latitude) TextView latitude;
    @InjectView(R.id.longitude) TextView longitude;

    @InjectView(R.id.waitingLocationMessage) View waitingLocationSection;
    @InjectView(R.id.positionSection) View positionSection;

    @Inject protected OrientationService mOrientationService;
    @Inject protected LocationService mLocationService;

    /**
     * Created with the activity on the main thread, so work posted to it can touch views.
     */
    protected final Handler mUiHandler = new Handler();

    /**
     * Angles in degrees, written by onOrientationChanged and read by the timer's refresh.
     */
    protected double mAzimuth = 0.0;
    protected double mElevation = 0.0;
    protected double mTilt = 0.0;

    /**
     * Null until the first location fix, so the updater shows the waiting message until then.
     */
    protected Double mLatitude = null;
    /**
     * Set together with mLatitude in onLocationChanged; altitude is only stored here and is never
     * shown or passed to the map.
     */
    protected Double mLongitude = null;
    protected Double mAltitude = null;

    @Override
    public void onOrientationChanged(double azimuth, double elevation, double tilt) {
        mAzimuth = azimuth;
        mElevation = elevation;
        mTilt = tilt;
        // The map turns at once, while the text read-outs wait for the next timer tick.
        updateStarMapOrientation();
    }

    @Override
    public void onLocationChanged(double latitude, double longitude, double altitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
        starMap.updateLocation(latitude, longitude);
    }

    /**
     * One background thread for the read-outs; once cancelled in onDestroy it cannot be scheduled
     * again.
     */
    private final Timer uiUpdateTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        setupUiUpdater();
        keepScreenOn();
    }

    @Override
    protected void onResume() {
        // Seeds the map with the current readings before the listeners are registered, so it does
        // not sit at zero until the first callback arrives.
        onOrientationChanged(
                mOrientationService.azimuthInDegrees(),
                mOrientationService.elevationInDegrees(),
                mOrientationService.tiltInDegrees()
        );

        super.onResume();
        mOrientationService.registerListener(this);
        mLocationService.registerListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mOrientationService.unregisterListener(this);
        mLocationService.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        // The read-outs' timer thread ends with the screen.
        uiUpdateTimer.cancel();
        super.onDestroy();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button behaves like Back.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void updateStarMapOrientation() {
        starMap.updateOrientation(
                mAzimuth,
                mElevation,
                mTilt
        );
    }

    protected void keepScreenOn() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setupUiUpdater() {
        // The pattern "#" rounds to a whole number, so 123.6 is shown as 124.
        final DecimalFormat formatter = new DecimalFormat("#");

        // Starts with no delay and then repeats every period; the timer's thread cannot touch
        // views, so each tick posts its work to mUiHandler.
        uiUpdateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override public void run() {
                mUiHandler.post(new Runnable() {
                    @Override public void run() {
                        azimuth.setText("Azimuth: " + formatter.format(mAzimuth) +"\u00b0 " + UIHelpers.cardinalDirectionFor(mAzimuth));
                        altitude.setText("Elevation: " + formatter.format(mElevation) +"\u00b0");
                        tilt.setText("Tilt: "+ formatter.format(mTilt) +"\u00b0");

                        // Only latitude is checked, since onLocationChanged sets latitude and
                        // longitude together; on the first fix the waiting message is swapped for
                        // the position section.
                        if (mLatitude != null) {
                            waitingLocationSection.setVisibility(View.GONE);
                            positionSection.setVisibility(View.VISIBLE);
                            latitude.setText(UIHelpers.formatLatitude(mLatitude));
                            longitude.setText(UIHelpers.formatLongitude(mLongitude));
                        }
                    }
                });
            }}
                , 0, FireballsConstants.SENSOR_UI_DELAY);
    }
}
