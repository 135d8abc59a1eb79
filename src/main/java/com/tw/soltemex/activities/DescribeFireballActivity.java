/*
 * Runs an AndEngine fireball animation over a star map while five tab fragments edit one Sighting.
 * The sighting is parsed from JSON, taken from saved state when present and otherwise from the
 * intent, and written back as JSON in onSaveInstanceState and in the review intent.
 * RoboBaseGameFragment drives the engine: during onCreate it calls onCreateEngineOptions and then
 * onSetContentView. Once the surface exists, onCreateResources builds mFireball and onCreateScene
 * builds its scene. Every game resume redraws the sighting on the star map.
 */
package com.tw.soltemex.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.tw.soltemex.R;
import com.tw.soltemex.activities.andengine.SimpleBaseGameFragment;
import com.tw.soltemex.activities.describe.BrightnessFragment;
import com.tw.soltemex.activities.describe.ColourFragment;
import com.tw.soltemex.activities.describe.DurationFragment;
import com.tw.soltemex.activities.describe.FragmentationFragment;
import com.tw.soltemex.activities.describe.ShapeFragment;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.util.AnimationHelper;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.TabsAdapter;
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

/**
 * Describes the captured fireball: its shape, duration, brightness, colour and fragmentation, one
 * tab each, with a preview above. The fragments change the one sighting handed out by
 * getSighting, which "done" passes on to the review. With the "fake" extra (the designer) there is
 * no "done".
 */
@ContentView(R.layout.activity_describe_fireball)
public class DescribeFireballActivity extends SimpleBaseGameFragment {

    /**
     * Star map under the animation; onResumeGame draws the sighting on it through mFireball.
     */
    @InjectView(R.id.starMap) StarMapView mStarMap;
    @InjectView(R.id.animation) private RenderSurfaceView mAnimation;
    @InjectView(R.id.pager) private ViewPager mViewPager;

    /**
     * Null until onCreateResources runs after the render surface is created, so getFireball
     * returns null to callers that ask before then.
     */
    private FireballAnimation mFireball;
    private Sighting mSighting;
    private boolean mFake;
    /**
     * Built at construction because super.onCreate calls onCreateEngineOptions, which hands this
     * same Camera to the engine, before this class's onCreate body runs.
     */
    private Camera mCamera = new Camera(0, 0, FireballsConstants.CAMERA_WIDTH, FireballsConstants.CAMERA_HEIGHT);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets and injects the content view, builds the engine and calls
        // onSetContentView, so mAnimation is already wired when this body runs.
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Loaded before the tabs are added, so getSighting already has a value when the pager
        // creates the fragments.
        loadSighting(savedInstanceState);
        mFake = getIntent().getBooleanExtra(FireballsConstants.KEY_FAKE, false);
        setupTabs();
        showTutorialIfUnseen();

        // Puts the animation's surface in the media overlay layer, above an ordinary SurfaceView's
        // surface and below the window itself.
        mAnimation.setZOrderMediaOverlay(true);
    }

    private void loadSighting(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSighting = Sighting.fromJSON(savedInstanceState.getString(FireballsConstants.KEY_SIGHTING));
        } else {
            mSighting = Sighting.fromJSON(getIntent().getStringExtra(FireballsConstants.KEY_SIGHTING));
        }
    }

    private void setupTabs() {
        // Tab positions follow the order of addition: shape 0 through fragmentation 4.
        TabsAdapter tabs = new TabsAdapter(this, mViewPager);
        tabs.addTab(R.string.title_shape, new ShapeFragment());
        tabs.addTab(R.string.title_duration, new DurationFragment());
        tabs.addTab(R.string.title_brightness, new BrightnessFragment());
        tabs.addTab(R.string.title_colour, new ColourFragment());
        tabs.addTab(R.string.title_fragmentation, new FragmentationFragment());
    }

    public Sighting getSighting() {
        return mSighting;
    }

    public FireballAnimation getFireball() {
        return mFireball;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the JSON lets a recreated activity read it back in loadSighting together with the
        // fragments' edits.
        outState.putString(FireballsConstants.KEY_SIGHTING, mSighting.toJSON());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_details, menu);
        if (mFake) {
            // Without done, designer mode can never reach gotoReview; cancel and tutorial stay.
            menu.removeItem(R.id.done);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts as Back and returns to whatever started this screen, whereas cancel
                // always goes to MainActivity.
                super.onBackPressed();
                break;
            case R.id.tutorial:
                showTutorial();
                break;
            case R.id.cancel:
                returnToMain();
                break;
            case R.id.done:
                gotoReview();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showTutorialIfUnseen() {
        SharedPreferences settings = getSharedPreferences(FireballsConstants.PREFERENCES_KEY, MODE_PRIVATE);
        // Only the tutorial's OK button sets this flag, so closing the dialog any other way shows
        // it again on the next visit.
        if (!settings.getBoolean(FireballsConstants.PREF_TUTORIAL_DESCRIBE_SEEN, false)) {
            showTutorial();
        }
    }

    private void showTutorial() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle("");
        View tutorialLayout = LayoutInflater.from(this).inflate(R.layout.dialog_describe, (ViewGroup) findViewById(android.R.id.custom));
        builder.setView(tutorialLayout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences settings = getSharedPreferences(FireballsConstants.PREFERENCES_KEY, MODE_PRIVATE);
                settings.edit().putBoolean(FireballsConstants.PREF_TUTORIAL_DESCRIBE_SEEN, true).commit();
            }
        });
        builder.show();
    }

    private void returnToMain() {
        Intent cancel = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes every activity above an existing MainActivity in the task and brings
        // it to the front, which drops this screen and the screens between.
        cancel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(cancel);
    }

    private void gotoReview() {
        Intent review = new Intent(this, NewSightingDetailsActivity.class);
        // The review receives a JSON copy, so its changes never flow back into mSighting.
        review.putExtra(FireballsConstants.KEY_SIGHTING, mSighting.toJSON());
        startActivity(review);
    }

    @Override
    protected void onSetContentView() {
        // Meets the contract in RoboBaseGameFragment: the injected view becomes the render surface
        // before setRenderer is called on it.
        mRenderSurfaceView = mAnimation;
        ConfigChooserOptions options = mEngine.getEngineOptions().getRenderOptions().getConfigChooserOptions();
        // Requests an EGL config with 8 bits per colour and alpha, a 16-bit depth buffer and no
        // stencil; the options are set here because setRenderer reads them when it sets up the
        // surface.
        options.setRequestedRedSize(8);
        options.setRequestedGreenSize(8);
        options.setRequestedBlueSize(8);
        options.setRequestedAlphaSize(8);
        options.setRequestedDepthSize(16);
        options.setRequestedStencilSize(0);
        mRenderSurfaceView.setRenderer(mEngine, this);
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Not fullscreen, portrait that follows the sensor, and a fill policy that stretches the
        // camera over the whole surface.
        return new EngineOptions(false, ScreenOrientation.PORTRAIT_SENSOR, new FillResolutionPolicy(), mCamera);
    }

    @Override
    protected void onCreateResources() throws IOException {
        mFireball = new FireballAnimation(this, mEngine);
    }

    @Override
    protected Scene onCreateScene() {
        // Called after onCreateResources has finished, so mFireball is already set.
        return mFireball.createScene();
    }

    @Override
    public synchronized void onResumeGame() {
        super.onResumeGame();
        // Runs after the scene is first populated and again on every onResume once the game
        // exists, so the sighting is redrawn each time the screen returns.
        AnimationHelper.showSightingOn(mStarMap, mFireball, mSighting);
    }
}
