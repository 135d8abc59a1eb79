/*
 * Shows one stored sighting: its text fields, a map marker at its coordinates, and an AndEngine
 * fireball animation drawn into a render surface from the layout. onCreate finds the Sighting by
 * clientUid, then fills the fields, centres the map and sets up the action bar. The engine hooks
 * build on each other: the engine options use mCamera, onCreateResources makes the
 * FireballAnimation, onCreateScene takes its scene, and onResumeGame plays the sighting on the
 * star map and the fireball. mSighting is shared by all of these steps and has to be loaded before
 * any of them reads it.
 */
package com.tw.soltemex.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tw.soltemex.R;
import com.tw.soltemex.activities.andengine.SimpleBaseGameFragment;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.util.AnimationHelper;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.UIHelpers;
import com.tw.soltemex.util.animations.FireballAnimation;
import com.tw.soltemex.util.starmaps.StarMapView;

import java.io.IOException;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.ConfigChooserOptions;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.sighting_details)
public class SightingDetailsActivity extends SimpleBaseGameFragment {
	 /**
	  * Taken from the map fragment in setupMap and used by showLocationOnMap.
	  */
	 private GoogleMap mMap;

	@InjectView(R.id.additionalNotes) private TextView mAdditionalNotes;
	@InjectView(R.id.additionalNotesLine) private LinearLayout mAdditionalNotesLine;
	@InjectView(R.id.submitterLine) private LinearLayout mSubmitterLine;
	@InjectView(R.id.submitterName) private TextView mSubmitterName;
	@InjectView(R.id.confirmationSection) private LinearLayout mConfirmationSection;
	@InjectView(R.id.status) private TextView mStatus;
	@InjectView(R.id.scientistNotes) private TextView mScientistNotes;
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

    /**
     * Handed to AnimationHelper together with the fireball each time the game resumes.
     */
    @InjectView(R.id.starMap) StarMapView mStarMap;

    private Sighting mSighting;

    /**
     * Used as the engine's render view in onSetContentView, instead of a surface created in code.
     */
    @InjectView(R.id.animation) private RenderSurfaceView mAnimation;

    /**
     * Its size sets the scene's coordinate space and is handed to the engine through
     * onCreateEngineOptions.
     */
    private Camera mCamera = new Camera(0, 0, FireballsConstants.CAMERA_WIDTH, FireballsConstants.CAMERA_HEIGHT); // camera for the fireball animation
    /**
     * Created in onCreateResources; onCreateScene and onResumeGame both depend on it being there.
     */
    private FireballAnimation mFireball;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSighting(savedInstanceState);
        setupFields();
        setupMap();
        setupActionBar();
        // Puts the animation's surface above other surface views in the window, while keeping it
        // below the ordinary views.
        mAnimation.setZOrderMediaOverlay(true);
    }

    private void loadSighting(Bundle savedInstanceState) {
        // Sightings are keyed by a string client id; a saved state overrides the intent's extra.
        String sightingId = getIntent().getStringExtra("id");
        if (savedInstanceState != null) {
            sightingId = savedInstanceState.getString("id");
        }
        // Looks up the local clientUid column, so sightings that were never sent to the server are
        // found too.
        mSighting = new Select().from(Sighting.class).where("clientUid = ?", sightingId).executeSingle();
    }

    private void setupActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupMap() {
        // The map comes from the fragment declared in the layout under R.id.map.
        mMap = ((SupportMapFragment) getSupportFragmentManager().
                findFragmentById(R.id.map)).getMap();
        showLocationOnMap();
    }

    private void showLocationOnMap() {
        LatLng newLocation = new LatLng(mSighting.latitude, mSighting.longitude);
        // Move the camera instantly to the location.
        CameraUpdate update = CameraUpdateFactory.newLatLng(newLocation);
        // moveCamera jumps to the point without animation and keeps the current zoom.
        mMap.moveCamera(update);

        // Add a marker
        MarkerOptions marker = new MarkerOptions().position(newLocation);
        mMap.addMarker(marker);
    }

    private void setupFields() {
	    // Both lines are shown either way; text is set only when the value is non-empty, so
	    // otherwise the layout's own text stays.
	    mSubmitterLine.setVisibility(View.VISIBLE);
        if (mSighting.submitterName != null && !mSighting.submitterName.isEmpty()) {
            mSubmitterName.setText(mSighting.submitterName);
        }

	    mAdditionalNotesLine.setVisibility(View.VISIBLE);
        if (mSighting.submitterNotes != null && !mSighting.submitterNotes.isEmpty()) {
            mAdditionalNotes.setText(mSighting.submitterNotes);
        }

        mConfirmationSection.setVisibility(View.VISIBLE);
        // The status enum's constant name is shown as it is.
        mStatus.setText(mSighting.status.toString());
        if (mSighting.scientistNotes != null && !mSighting.scientistNotes.isEmpty()) {
            mScientistNotes.setText(mSighting.scientistNotes);
        }

	    mDate.setText(UIHelpers.formatDate(mSighting.date));
        // The same date value gives both the date and the time of day.
        mTime.setText(UIHelpers.formatTime(mSighting.date));
	    mLatitude.setText(UIHelpers.formatLatitude(mSighting.latitude));
	    mLongitude.setText(UIHelpers.formatLongitude(mSighting.longitude));
	    mAltitude.setText(UIHelpers.formatAltitude(mSighting.altitude));
	    mAzimuth.setText(UIHelpers.formatAzimuth(mSighting.azimuthStart, mSighting.azimuthEnd));
	    mElevation.setText(UIHelpers.formatElevation(mSighting.elevationStart, mSighting.elevationEnd));
	    mDuration.setText(UIHelpers.formatDuration(mSighting.duration));
	    mShape.setText(UIHelpers.formatShape(mSighting));
        // Colour parts are fractions scaled to 0 to 255 and truncated by the cast, so 0.5 gives
        // 127; alpha is fully opaque.
        mColour.setBackgroundColor(Color.argb(255, (int) (mSighting.colorRed*255), (int) (mSighting.colorGreen*255), (int) (mSighting.colorBlue*255)));
	    mBrightness.setText(UIHelpers.formatBrightness(mSighting.brightness));
	    mFragmentation.setText(UIHelpers.formatFragmentation(mSighting.fragments));
	    mSound.setText(UIHelpers.formatSound(mSighting.sound, mSighting.soundDate));
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button acts like Back, and returning true marks the item as handled.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSetContentView() {
        // Swaps in the surface from the layout before it is configured and given a renderer.
        mRenderSurfaceView = mAnimation;

        final ConfigChooserOptions configChooserOptions = mEngine.getEngineOptions().getRenderOptions().getConfigChooserOptions();

        // Asks for 8-bit red, green, blue and alpha, a 16-bit depth buffer and no stencil buffer.
        configChooserOptions.setRequestedRedSize(8);
        configChooserOptions.setRequestedGreenSize(8);
        configChooserOptions.setRequestedBlueSize(8);
        configChooserOptions.setRequestedAlphaSize(8);
        configChooserOptions.setRequestedDepthSize(16);
        configChooserOptions.setRequestedStencilSize(0);

        mRenderSurfaceView.setRenderer(mEngine, this);
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Not fullscreen, portrait that follows the sensor, with the view stretched to fill the
        // surface.
        return new EngineOptions(false, ScreenOrientation.PORTRAIT_SENSOR, new FillResolutionPolicy(), mCamera);
    }

    @Override
    protected void onCreateResources() throws IOException {
        // Needs mEngine, which already exists by the time resources are created.
        mFireball = new FireballAnimation(this, mEngine);
    }

    @Override
    protected Scene onCreateScene() {
        return mFireball.createScene();
    }

    @Override
    public synchronized void onResumeGame() {
        super.onResumeGame();
        // Runs on every resume, so the sighting is replayed whenever the screen comes back.
        AnimationHelper.showSightingOn(mStarMap, mFireball, mSighting);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the loaded row's clientUid so that loadSighting finds the same row after the
        // activity is recreated.
        outState.putString("id", mSighting.clientUid);
    }
}
