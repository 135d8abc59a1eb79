/*
 * Runs the app's home screen: it shows the newest hero picture, the next meteor shower and the
 * newest announcement as soon as it resumes, using rows already stored in the local ActiveAndroid
 * tables. It then starts one async task per kind to fetch fresh rows, saves them, and redraws a
 * panel only when the newest stored row has changed. The latest sighting follows the same
 * cache-then-fetch path, but it is started from the game engine's resume callback because it is
 * drawn on the star map and the AndEngine fireball animation embedded in the layout. Tapping
 * report first checks for an accelerometer, a compass and a working GPS, and shows a dialog for
 * whichever check fails first; the other tap handlers vibrate and open another screen.
 */
package com.tw.soltemex.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.inject.Inject;
import com.tw.soltemex.R;
import com.tw.soltemex.activities.andengine.SimpleBaseGameFragment;
import com.tw.soltemex.domain.Announcement;
import com.tw.soltemex.domain.Picture;
import com.tw.soltemex.domain.Shower;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.services.fireballs.tasks.GetAnnouncementsTask;
import com.tw.soltemex.services.fireballs.tasks.GetPicturesTask;
import com.tw.soltemex.services.fireballs.tasks.GetShowersTask;
import com.tw.soltemex.services.fireballs.tasks.GetSightingsTask;
import com.tw.soltemex.util.AnimationHelper;
import com.tw.soltemex.util.CallbackAsyncTask;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.RemoteImageLoader;
import com.tw.soltemex.util.UIHelpers;
import com.tw.soltemex.util.animations.FireballAnimation;
import com.tw.soltemex.util.starmaps.StarMapView;

import java.io.IOException;
import java.util.List;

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
 * Fields marked InjectView are filled from this layout, and onCreate reads mAnimation only after
 * super.onCreate has run.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends SimpleBaseGameFragment {

    /**
     * Hero picture panel; the spinner is handed to the image loader together with the image view
     * while the remote picture downloads.
     */
    @InjectView(R.id.heroImage) ImageView heroImage;
    @InjectView(R.id.pictureDescription) TextView heroImageDescription;
    @InjectView(R.id.pictureCaption) TextView heroImageCaption;
    @InjectView(R.id.heroSpinner) ProgressBar heroSpinner;

    @InjectView(R.id.showerCaption) TextView showerCaption;
    @InjectView(R.id.showerDescription) TextView showerDescription;

    /**
     * Announcement panel, filled by setAnnouncementTo with the same loader and spinner arrangement
     * as the hero panel.
     */
    @InjectView(R.id.announcementImage) ImageView latestAnnouncement;
    @InjectView(R.id.announcementCaption) TextView announcementCaption;
    @InjectView(R.id.announcementCategory) TextView announcementCategory;
    @InjectView(R.id.announcementDescription) TextView announcementDescription;
    @InjectView(R.id.announcementSpinner) ProgressBar announcementSpinner;

    /**
     * Star map on which AnimationHelper draws the latest sighting, together with mFireball.
     */
    @InjectView(R.id.starMap) StarMapView mStarMap;

    /**
     * Surface for the fireball animation; onSetContentView makes the engine render into this view
     * instead of a view it would create.
     */
    @InjectView(R.id.animation) RenderSurfaceView mAnimation;
    /**
     * Built in onCreateResources and stays null until then; onCreateScene and setLatestSightingTo
     * depend on it.
     */
    private FireballAnimation mFireball;

    @InjectView(R.id.sightingDescription) TextView sightingDescription;

    /**
     * Camera from the origin to the constant width and height; onCreateEngineOptions passes it to
     * the engine.
     */
    private Camera mCamera = new Camera(0, 0, FireballsConstants.CAMERA_WIDTH, FireballsConstants.CAMERA_HEIGHT);

    @Inject private RemoteImageLoader imageLoader;
    @Inject Vibrator mVibrator;

    /**
     * Created in onCreate on the main thread, so any Runnable posted to it runs there.
     */
    private Handler mUiHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.title_main_in_app);
        mUiHandler = new Handler();

        // put the animation view on top
        mAnimation.setZOrderMediaOverlay(true);
    }

    /**
     * Refreshes the three non-animated panels each time the screen comes back; it is synchronized
     * on this instance, as onResumeGame is, so the two refreshes never overlap.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();

        setupHeroImage();
        setupNextShower();
        setupLatestAnnouncement();
    }

    /**
     * The sighting is loaded here rather than in onResume because it is shown through mFireball,
     * which onCreateResources builds.
     */
    @Override
    public synchronized void onResumeGame() {
        super.onResumeGame();

        setupLatestSighting();
    }

    /**
     * Example: if the cached newest picture has id 5 and the server returns a picture with a later
     * publishAt saved as id 7, the query after saving yields 7 and the panel is redrawn; if only
     * older pictures arrive, it still yields 5 and nothing is redrawn.
     */
    private void setupHeroImage() {
        final Picture latest = latestPicture();
        if (latest != null) {
            setHeroImageTo(latest);
        }

        // Only a success handler is registered, so a failed fetch leaves whatever the cached
        // picture showed, or an empty panel when there was none.
        GetPicturesTask getPictures = new GetPicturesTask(this);
        getPictures.onSuccess(new CallbackAsyncTask.SuccessHandler<List<Picture>>() {
            @Override
            public void success(List<Picture> result) {
                // Each fetched picture is stored locally so the query below, and later launches,
                // see it.
                for (Picture picture : result) {
                    picture.save();
                }
                final Picture serverLatest = latestPicture();
                if (serverLatest != null && (latest == null || serverLatest.id != latest.id)) {
                    setHeroImageTo(serverLatest);
                }
            }
        });
        getPictures.execute();
    }

    /**
     * When no shower peaks ahead, the last past peak is shown instead; the server callback only
     * checks nextPeak, so after a refresh with nothing upcoming that last-peak display stays as it
     * is.
     */
    private void setupNextShower() {
        final Shower nextPeak = Shower.nextPeak();
        if (nextPeak != null) {
            setNextShowerTo(nextPeak);
        } else {
            Shower lastPeak = Shower.lastPeak();
            if (lastPeak != null) {
                setNextShowerTo(lastPeak);
            }
        }

        GetShowersTask getShowers = new GetShowersTask(this);
        getShowers.onSuccess(new CallbackAsyncTask.SuccessHandler<List<Shower>>() {
            @Override
            public void success(List<Shower> result) {
                for (Shower shower : result) {
                    shower.save();
                }
                final Shower serverNextPeak = Shower.nextPeak();
                if (serverNextPeak != null && (nextPeak == null || serverNextPeak.id != nextPeak.id)) {
                    setNextShowerTo(serverNextPeak);
                }
            }
        });
        getShowers.execute();
    }

    /**
     * The caption gets the shower's name and the description its start-to-end date range,
     * formatted by UIHelpers.
     */
    private void setNextShowerTo(Shower nextPeak) {
        showerCaption.setText(nextPeak.name);
        showerDescription.setText(UIHelpers.formatShowerDateRange(nextPeak.startDate, nextPeak.endDate));
    }

    /**
     * Returns the picture with the latest publishAt, or null on an empty table, which every caller
     * checks.
     */
    private Picture latestPicture() {
        return new Select().from(Picture.class).orderBy("publishAt DESC").executeSingle();
    }

    /**
     * The old image is cleared to transparent first so it is not left showing while the new
     * picture loads; the black drawable is what the loader is given besides the URL.
     */
    private void setHeroImageTo(Picture picture) {
        heroImage.setImageResource(android.R.color.transparent);
        imageLoader.setImageFor(heroImage, heroSpinner, picture.normalUrl, R.drawable.black, null);
        heroImageCaption.setText(picture.caption);
        heroImageDescription.setText(picture.description);
    }

    /**
     * Same cache-then-fetch flow as setupHeroImage, applied to announcements.
     */
    private void setupLatestAnnouncement() {
        final Announcement latest = latestAnnouncement();
        if (latest != null) {
            setAnnouncementTo(latest);
        }

        GetAnnouncementsTask getAnnouncementsTask = new GetAnnouncementsTask(this);
        getAnnouncementsTask.onSuccess(new CallbackAsyncTask.SuccessHandler<List<Announcement>>() {
            @Override
            public void success(List<Announcement> result) {
                for (Announcement announcement : result) {
                    announcement.save();
                }
                final Announcement serverLatest = latestAnnouncement();
                if (serverLatest != null && (latest == null || serverLatest.id != latest.id)) {
                    setAnnouncementTo(serverLatest);
                }
            }
        });
        getAnnouncementsTask.execute();
    }

    /**
     * Newest announcement by publishAt, or null when the table holds none.
     */
    private Announcement latestAnnouncement() {
        return new Select().from(Announcement.class).orderBy("publishAt DESC").executeSingle();
    }

    /**
     * Unlike setHeroImageTo, the previous image is not cleared before the new one loads.
     */
    private void setAnnouncementTo(Announcement announcement) {
        imageLoader.setImageFor(latestAnnouncement, announcementSpinner, announcement.normalUrl, R.drawable.black, null);
        announcementCategory.setText(announcement.category);
        announcementCaption.setText(announcement.caption);
        announcementDescription.setText(announcement.description);
    }

    /**
     * Sightings are told apart by clientUid rather than id when deciding whether the server
     * brought a newer one.
     */
    private void setupLatestSighting() {
        final Sighting latest = latestSighting();
        if (latest != null) {
            setLatestSightingTo(latest);
        }

        GetSightingsTask getSightingsTask = new GetSightingsTask(this);
        getSightingsTask.onSuccess(new CallbackAsyncTask.SuccessHandler<List<Sighting>>() {
            @Override
            public void success(List<Sighting> result) {
                for (Sighting sighting : result) {
                    sighting.save();
                }
                final Sighting serverLatest = latestSighting();
                // Redraws only when a sighting exists after saving and there was either no cached
                // one or its clientUid differs from the cached one.
                if (serverLatest != null && (latest == null || !serverLatest.clientUid.equals(latest.clientUid))) {
                    setLatestSightingTo(serverLatest);
                }
            }
        });
        getSightingsTask.execute();
    }

    /**
     * Skips sightings whose status is Unsubmitted or Submitted, and returns the newest of the rest
     * by date, or null when none remain.
     */
    private Sighting latestSighting() {
        return new Select().
                from(Sighting.class).
                where("status != ?", Sighting.Status.Unsubmitted.toString()).
                where("status != ?", Sighting.Status.Submitted.toString()).
                orderBy("date DESC").
                executeSingle();
    }

    /**
     * Goes through mUiHandler so the star map and text update on the main thread whichever thread
     * calls this.
     */
    private void setLatestSightingTo(final Sighting sighting) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                AnimationHelper.showSightingOn(mStarMap, mFireball, sighting);
                sightingDescription.setText(UIHelpers.formatDateTime(sighting.date));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Uses the layout's surface instead of a created one and requests 8 bits per RGBA channel, a
     * 16-bit depth buffer and no stencil; the options are set before setRenderer, when the surface
     * picks its configuration.
     */
    @Override
    protected void onSetContentView() {
        mRenderSurfaceView = mAnimation;
        final ConfigChooserOptions configChooserOptions = this.mEngine.getEngineOptions().getRenderOptions().getConfigChooserOptions();
        configChooserOptions.setRequestedRedSize(8);
        configChooserOptions.setRequestedGreenSize(8);
        configChooserOptions.setRequestedBlueSize(8);
        configChooserOptions.setRequestedAlphaSize(8);
        configChooserOptions.setRequestedDepthSize(16);
        configChooserOptions.setRequestedStencilSize(0);
        this.mRenderSurfaceView.setRenderer(this.mEngine, this);
    }

    /**
     * Not full screen, portrait following the sensor, with the scene filled to the surface size
     * through mCamera.
     */
    @Override
    public EngineOptions onCreateEngineOptions() {
        return new EngineOptions(false, ScreenOrientation.PORTRAIT_SENSOR, new FillResolutionPolicy(), this.mCamera);
    }

    @Override
    protected void onCreateResources() throws IOException {
        mFireball = new FireballAnimation(this, mEngine);
    }

    /**
     * Depends on mFireball, which onCreateResources has already built.
     */
    @Override
    protected Scene onCreateScene() {
        return mFireball.createScene();
    }

    /**
     * Opens CaptureSoundActivity only when every sensor check passes; otherwise the failing check
     * has already shown its dialog.
     */
    public void reportClicked(View reportItem) {
        mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
        if (hasRequiredSensors()) {
            startActivity(new Intent(this, CaptureSoundActivity.class));
        }
    }

    /**
     * Short-circuits: when the rotation sensors are missing, the GPS checks do not run, so a tap
     * shows at most one dialog; the return value reflects only the device state, not the answer to
     * the dialog.
     */
    private boolean hasRequiredSensors() {
        return !rotationSensorsUnavailable() && !gpsUnavailable();
    }

    /**
     * Returns true, after showing a dialog, when either the accelerometer or the compass feature
     * is missing; Yes opens the fireball designer and No only closes the dialog.
     */
    private boolean rotationSensorsUnavailable() {
        boolean hasAccelerometer = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        boolean hasCompass = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
        if (!hasAccelerometer || !hasCompass) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.sensor_missing_title));
            builder.setMessage(
                    getString(R.string.missing_sensors_message) +
                    "\n\n" +
                    getString(R.string.design_a_fireball_question));

            // These button labels are literal strings rather than string resources.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gotoFireballDesigner();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return false;
    }

    /**
     * Checks for GPS hardware before checking whether it is switched on, so a device without GPS
     * never reaches the settings prompt.
     */
    private boolean gpsUnavailable() {
        return noGPSDevice() || gpsNotEnabled();
    }

    /**
     * Returns true, after offering the fireball designer, when the device lacks the GPS feature.
     */
    private boolean noGPSDevice() {
        boolean hasGPS = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        if (!hasGPS) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.sensor_missing_title));
            builder.setMessage(
                    getString(R.string.missing_gps_message) +
                    "\n\n" +
                    getString(R.string.design_a_fireball_question));

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gotoFireballDesigner();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return false;
    }

    /**
     * Returns true when the GPS provider is switched off; Yes opens the system location settings,
     * after which the user must tap report again, because nothing rechecks on return.
     */
    private boolean gpsNotEnabled() {
        LocationManager mgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        if (!mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.sensor_missing_title));
            builder.setMessage(
                    getString(R.string.missing_gps_message) +
                    "\n\n" +
                    getString(R.string.enable_gps_question));

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(settingsIntent);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return false;
    }

    /**
     * Builds a sighting at latitude and longitude 0 whose path runs from azimuth 10 to 90 degrees
     * while elevation drops from 30 to 10, and passes it as JSON with a true extra named fake.
     */
    private void gotoFireballDesigner() {
        Intent designerIntent = new Intent(this, DescribeFireballActivity.class);
        Sighting fakeSighting = new Sighting();
        fakeSighting.longitude = 0.0;
        fakeSighting.latitude = 0.0;
        fakeSighting.azimuthStart = 10.0;
        fakeSighting.azimuthEnd = 90.0;
        fakeSighting.elevationStart = 30.0;
        fakeSighting.elevationEnd = 10.0;
        designerIntent.putExtra("sighting", fakeSighting.toJSON());
        designerIntent.putExtra("fake", true);
        startActivity(designerIntent);
    }

    /**
     * Each tap handler below is public with one View parameter, the signature Android needs for a
     * handler named in a layout's onClick attribute, and vibrates for HAPTIC_FEEDBACK_DURATION
     * before starting its screen.
     */
    public void heroImageClicked(View heroItem) {
        mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
        startActivity(new Intent(this, PicturesActivity.class));
    }

    public void announcementsClicked(View announcementItem) {
        mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
        startActivity(new Intent(this, AnnouncementsActivity.class));
    }

    public void showersClicked(View showerItem) {
        mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
        startActivity(new Intent(this, ShowersActivity.class));
    }

    public void sightingsClicked(View announcementItem) {
        mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
        startActivity(new Intent(this, SightingsActivity.class));
    }

    public void starMapsClicked(View starMapsItem) {
        mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
        startActivity(new Intent(this, StarMapActivity.class));
    }

    public void aboutClicked(View aboutItem) {
        mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
        startActivity(new Intent(this, AboutActivity.class));
    }
}
