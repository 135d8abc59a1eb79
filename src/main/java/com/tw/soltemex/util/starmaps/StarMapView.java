/*
 * A SurfaceView that draws a star map. The constructor reads attributes, measures the screen,
 * computes sidereal time for the current date and location, loads and projects the stars, and then
 * builds the renderer list. Sensor input lands in mSensorOrientation. On each frame it is folded
 * into mOrientation, the screen projection is rebuilt, and the renderers paint in list order over
 * black. With animation on, a Timer thread draws frames while the surface exists. showSighting
 * instead sets the date, location, direction and zoom to frame one sighting and draws once. Frame
 * drawing and renderer dimension updates lock on the surface holder.
 */
package com.tw.soltemex.util.starmaps;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tw.soltemex.R;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.starmaps.renderers.AzimuthLineRenderer;
import com.tw.soltemex.util.starmaps.renderers.ElevationLineRenderer;
import com.tw.soltemex.util.starmaps.renderers.FpsRenderer;
import com.tw.soltemex.util.starmaps.renderers.HorizonBackgroundRenderer;
import com.tw.soltemex.util.starmaps.renderers.HorizonLineRenderer;
import com.tw.soltemex.util.starmaps.renderers.IRenderer;
import com.tw.soltemex.util.starmaps.renderers.ShowerRenderer;
import com.tw.soltemex.util.starmaps.renderers.StarRenderer;
import com.tw.soltemex.util.starmaps.renderers.TargetRenderer;
import com.tw.soltemex.util.starmaps.renderers.TrajectoryRenderer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class StarMapView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = StarMapView.class.getName();

    private final List<Star> mStars = new ArrayList<>();
    private final Context mContext;
    /**
     * Orientation the renderers see; it changes only through updateSmoothOrientation or
     * setOrientationToFrame.
     */
    private final Orientation mOrientation = new Orientation();
    /**
     * Latest raw orientation from updateOrientation, copied into mOrientation at the start of each
     * frame.
     */
    private final Orientation mSensorOrientation = new Orientation();
    private final ScreenProjection mProjection = new ScreenProjection();
    private final List<IRenderer> mRenderers = new ArrayList<>();
    private Timer mTimer;
    /**
     * Starts at construction time; only showSighting changes it, and stars move only once
     * updateLocation recomputes sidereal time.
     */
    private final Calendar mDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

    private TimerTask mDrawLoop;
    private double mLatitude = 0;
    private double mLongitude = 0;
    /**
     * Sidereal time in degrees, recomputed only in the constructor and updateLocation, never per
     * frame.
     */
    private double mLocalSiderialTime;
    private boolean mShowHud;
    private boolean mAnimated;
    private boolean mShowFps;
    private ShowerRenderer mShowerRenderer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * The int casts below truncate, so these hold whole pixels per centimetre.
     */
    private double mScreenPixelsPerCmX;
    private double mScreenPixelsPerCmY;
    private int mCanvasWidth;
    private int mCanvasHeight;

    /**
     * Eye-to-screen distance in cm fed to the projection; setOrientationToFrame replaces it with a
     * clamped value.
     */
    private double mDistanceFromScreen = StarMapConstants.DEFAULT_DISTANCE_FROM_SCREEN_CM;
    private TrajectoryRenderer mTrajectoryRenderer;
    private CelestialPoint mCelestialRadiantPoint;
    private float mSizeMultiplier;

    public StarMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // Must run before loadRenderers, because the flags decide which renderers are added; with
        // null attrs all three stay false.
        parseAttributesFrom(attrs);

        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        // Must precede loadRenderers, which passes mSizeMultiplier, and updateLocalSiderialTime
        // must precede loadStarData, because each parsed star is projected using the sidereal
        // time.
        calculateScreenDimensions();
        updateLocalSiderialTime();
        loadStarData();

        loadRenderers();
    }

    public ScreenProjection getProjection() {
        return mProjection;
    }

    private void calculateScreenDimensions() {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // For example 420 dpi / 2.54 = 165.35, stored as 165.
        mScreenPixelsPerCmX = (int) (displayMetrics.xdpi / 2.54);
        mScreenPixelsPerCmY = (int) (displayMetrics.ydpi / 2.54);
        int screenHeightPixels = mContext.getResources().getDisplayMetrics().heightPixels;
        // A screen twice the reference height gives 2.0, scaling the sizes drawn by several
        // renderers.
        mSizeMultiplier = (float) (screenHeightPixels / (double) FireballsConstants.REFERENCE_SCREEN_HEIGHT);
    }

    private void parseAttributesFrom(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.StarMapView);

            mShowHud = typedArray.getBoolean(R.styleable.StarMapView_show_hud, true);
            mAnimated = typedArray.getBoolean(R.styleable.StarMapView_animated, true);
            mShowFps = typedArray.getBoolean(R.styleable.StarMapView_show_fps, false);
            typedArray.recycle();
        }
    }

    /**
     * Kept in celestial coordinates so updateLocation can reproject it for a new latitude or
     * sidereal time.
     */
    public void updateRadiant(double rightAscension, double declination) {
        mCelestialRadiantPoint = new CelestialPoint(rightAscension, declination);
        updateRadiantSkyPosition();
    }

    /**
     * Takes degrees and converts them to radians for the SkyPoint.
     */
    public void updateTrajectory(double azimuth, double elevation) {
        SkyPoint skyTrajectoryStart = new SkyPoint();
        skyTrajectoryStart.set(Math.toRadians(azimuth), Math.toRadians(elevation));
        mTrajectoryRenderer.setTrajectoryStart(skyTrajectoryStart);
    }

    public void removeTrajectory() {
        synchronized (mSurfaceHolder) {
            mTrajectoryRenderer.removeTrajectory();
        }
    }

    // Collects all renderers for this view into a convenient local list.
    private void loadRenderers() {
        // List order is paint order: background, then stars, then optional FPS and HUD overlays,
        // with trajectory and shower painted last.
        mRenderers.add(new HorizonBackgroundRenderer(mContext, mProjection, mOrientation));
        mRenderers.add(new StarRenderer(mSizeMultiplier, mStars, mProjection));

        if (mShowFps) {
            mRenderers.add(new FpsRenderer());
        }

        if (mShowHud) {
            mRenderers.add(new HorizonLineRenderer(mProjection, mOrientation));
            mRenderers.add(new ElevationLineRenderer(mSizeMultiplier, mProjection, mOrientation));
            mRenderers.add(new AzimuthLineRenderer(mSizeMultiplier, mProjection, mOrientation));
            mRenderers.add(new TargetRenderer(mSizeMultiplier, mProjection));
        }

        mTrajectoryRenderer = new TrajectoryRenderer(mProjection, mOrientation);
        mRenderers.add(mTrajectoryRenderer);

        mShowerRenderer = new ShowerRenderer(mContext, mProjection, mOrientation);
        mRenderers.add(mShowerRenderer);
    }

    public void updateOrientation(double azimuth, double elevation, double tilt) {
        mSensorOrientation.azimuth = azimuth;
        mSensorOrientation.elevation = elevation;
        mSensorOrientation.tilt = tilt;
    }

    /**
     * The Double arguments are unboxed, so a null here throws NullPointerException. Sidereal time
     * is recomputed first because both reprojections below use it.
     */
    public void updateLocation(Double latitude, Double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        updateLocalSiderialTime();
        updateSkyPositionForStars();
        updateRadiantSkyPosition();
    }

    private void updateRadiantSkyPosition() {
        // Does nothing until updateRadiant has supplied a radiant.
        if (mCelestialRadiantPoint != null) {
            SkyPoint skyPoint = new SkyPoint();
            StarMapCalculations.projectCelestialToSky(mCelestialRadiantPoint, mLatitude, mLocalSiderialTime, skyPoint);
            mShowerRenderer.setRadiantPoint(skyPoint);
        }
    }

    private void updateSkyPositionForStars() {
        for(Star star : mStars) {
            calculateSkyPositionFor(star);
        }
    }

    /**
     * An IOException is printed and loading stops, keeping whichever stars were parsed so far.
     */
    private void loadStarData() {
        InputStream is = null;
        try {
            is = mContext.getAssets().open("Stars.csv");
            BufferedReader in = new BufferedReader(new InputStreamReader(is));

            // Skip the header line
            in.readLine();

            String row;
            while ((row = in.readLine()) != null) {
                parseStarFrom(row);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close input stream");
            }
        }
    }

    private void parseStarFrom(String row) {
        // Expects at least seven plain comma-separated fields: an integer, two strings, four
        // numbers. A short or non-numeric row throws an unchecked exception that the IOException
        // handler does not catch.
        String[] fields = row.split(",");
        Star newStar = new Star(Integer.valueOf(fields[0]), fields[1], fields[2], Double.valueOf(fields[3]), Double.valueOf(fields[4]), Double.valueOf(fields[5]), Double.valueOf(fields[6]));

        calculateSkyPositionFor(newStar);
        mStars.add(newStar);
    }

    private void calculateSkyPositionFor(Star star) {
        // Writes the result into star.sky in place, so no new objects are made when many stars are
        // recomputed.
        StarMapCalculations.projectCelestialToSky(star.celestial, mLatitude, mLocalSiderialTime, star.sky);
    }

    private void updateLocalSiderialTime() {
        mLocalSiderialTime = StarMapTime.localSiderialTimeFor(mLongitude, mDate);
    }

    private void updateSmoothOrientation() {
        mOrientation.updateFrom(mSensorOrientation);
    }

    private void updateScreenProjection() {
        // Converts canvas pixels to centimetres, for example 1080 / 165 ≈ 6.55 cm. Both sizes are
        // 0 until surfaceChanged has run.
        double physicalLength = mCanvasWidth / mScreenPixelsPerCmX;
        double physicalHeight = mCanvasHeight / mScreenPixelsPerCmY;
        mProjection.updateFrom(mOrientation, physicalLength, physicalHeight, mDistanceFromScreen);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        if(mAnimated) {
            // A cancelled Timer or TimerTask cannot be rescheduled, so each new surface gets a
            // fresh timer thread and task.
            mTimer = new Timer();
            mDrawLoop = new TimerTask() {
                @Override
                public void run() {
                    drawStarMap();
                }
            };

            // The period is 1000 / 60 = 16 ms in integer division, about 62.5 frames per second;
            // drawing happens on the timer thread.
            mTimer.scheduleAtFixedRate(mDrawLoop, 0, 1000 / StarMapConstants.DESIRED_FRAME_RATE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        this.mCanvasWidth = width;
        this.mCanvasHeight = height;
        // Holding the lock keeps a frame from drawing while renderers are only partly resized.
        synchronized (mSurfaceHolder) {
            for (IRenderer renderer : mRenderers) {
                renderer.updateDimensions(width, height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only animated views own a timer, so there is nothing to cancel otherwise.
        if (mAnimated) {
            mDrawLoop.cancel();
            mTimer.cancel();
        }
    }

    public void showSighting(Sighting sighting) {
        // A sighting without latitude keeps the previous location and sidereal time; the draw
        // below runs on the caller's thread.
        mDate.setTime(sighting.date);
        if (sighting.latitude != null) {
            updateLocation(sighting.latitude, sighting.longitude);
        }
        setOrientationToFrame(sighting);

        drawStarMap();
    }

    /**
     * Aims the view at the world-space midpoint of the sighting's start and end, with no tilt. It
     * picks an eye distance that fits the pair in the frame. Both orientations are set so the next
     * frame's update does not pull the view back to stale sensor values.
     */
    private void setOrientationToFrame(Sighting sighting) {
        SkyPoint skyStart =
                new SkyPoint(Math.toRadians(sighting.azimuthStart.doubleValue()),
                        Math.toRadians(sighting.elevationStart.doubleValue()));
        SkyPoint skyEnd =
                new SkyPoint(Math.toRadians(sighting.azimuthEnd.doubleValue()),
                        Math.toRadians(sighting.elevationEnd.doubleValue()));
        SkyPoint skyMidPoint = new SkyPoint();
        StarMapCalculations.interpolateSkyPointsInWorldSpace(skyStart, skyEnd, 0.5, skyMidPoint);

        Log.d("setOrientationToFrame", "midSky az:" + skyMidPoint.azimuth + " el:" + skyMidPoint.elevation);

        mOrientation.azimuth = Math.toDegrees(skyMidPoint.azimuth);
        mSensorOrientation.azimuth = mOrientation.azimuth;
        mOrientation.elevation = Math.toDegrees(skyMidPoint.elevation);
        mSensorOrientation.elevation = mOrientation.elevation;
        mOrientation.tilt = 0.0;
        mSensorOrientation.tilt = 0.0;

        ScreenProjection screenProjection = new ScreenProjection();
        // A throwaway 1 × 1 cm projection at 1 cm distance, used only to learn the on-screen
        // direction from end to start.
        screenProjection.updateFrom(mOrientation, 1.0, 1.0, 1.0);

        ScreenPoint screenStart = new ScreenPoint();
        ScreenPoint screenEnd = new ScreenPoint();

        StarMapCalculations.projectSkyToScreen(screenProjection, skyStart, screenStart);
        StarMapCalculations.projectSkyToScreen(screenProjection, skyEnd, screenEnd);

        Log.d("setOrientationToFrame", "screen1 " + screenStart.x + "," + screenStart.y);
        Log.d("setOrientationToFrame", "screen2 " + screenEnd.x + "," + screenEnd.y);

        // atan2 returns (-π, π]; adding π for negative values folds this to [0, π], since a
        // segment has the same direction either way round.
        double frameSkyPointsAngle = Math.atan2(screenStart.y - screenEnd.y, screenStart.x - screenEnd.x);
        Log.d("setOrientationToFrame", "frameSkyPointsAngle " + frameSkyPointsAngle);
        if (frameSkyPointsAngle < 0) {
            frameSkyPointsAngle += Math.PI;
        }
        Log.d("setOrientationToFrame", "frameSkyPointsAngle(2) " + frameSkyPointsAngle);
        // Angle of the frame diagonal, for example 1080 × 1920 gives atan(1.778) ≈ 1.058 rad.
        double frameDiagonalAngle = Math.atan((float)mCanvasHeight/(float)mCanvasWidth);
        Log.d("setOrientationToFrame", "frameDiagonalAngle " + frameDiagonalAngle);
        double frameFitDistance;
        // Within the diagonal angle of horizontal, the segment is limited by the frame width, so
        // the fit length is width divided by |cos|. Otherwise the height limits it, and sin is
        // positive in that band.
        if (frameSkyPointsAngle < frameDiagonalAngle || frameSkyPointsAngle > Math.PI - frameDiagonalAngle) {
            // The sky points vector runs closer to the frame's horizontal edge
            frameFitDistance = ((double)mCanvasWidth/mScreenPixelsPerCmX) / Math.abs(Math.cos(frameSkyPointsAngle));
        } else {
            // The sky points vector runs closer to the frame's vertical edge
            frameFitDistance = ((double)mCanvasHeight/mScreenPixelsPerCmY) / Math.sin(frameSkyPointsAngle);
        }
        Log.d("setOrientationToFrame", "frameFitDistance " + frameFitDistance);

        WorldPoint worldPointSt = new WorldPoint();
        WorldPoint worldPointStNorm  = new WorldPoint();
        StarMapCalculations.projectSkyPointToWorldPoint(skyStart, worldPointSt);
        StarMapCalculations.normalizeWorldPoint(worldPointSt, worldPointStNorm);

        WorldPoint worldPointEnd = new WorldPoint();
        WorldPoint worldPointEndNorm  = new WorldPoint();
        StarMapCalculations.projectSkyPointToWorldPoint(skyEnd, worldPointEnd);
        StarMapCalculations.normalizeWorldPoint(worldPointEnd, worldPointEndNorm);

        // Angle between the two unit vectors via their dot product, the arc the sighting spans as
        // seen from the eye.
        double pointsGammaAngle = Math.acos((worldPointStNorm.x * worldPointEndNorm.x) + (worldPointStNorm.y * worldPointEndNorm.y) + (worldPointStNorm.z * worldPointEndNorm.z));

        Log.d("setOrientationToFrame", "pointsSubtendedAngle " + pointsGammaAngle);
        // For example a fit of 6 cm and an angle of 0.2 rad give 6 / tan(0.1) ≈ 59.8 cm before
        // clamping.
        double targetEyeDistanceFromScreen = frameFitDistance / Math.tan(pointsGammaAngle/2);

        Log.d("setOrientationToFrame", "targetEyeDistanceFromScreen " + targetEyeDistanceFromScreen);
        mDistanceFromScreen = Math.max(StarMapConstants.MIN_DISTANCE_FROM_SCREEN_CM, Math.min(StarMapConstants.MAX_DISTANCE_FROM_SCREEN_CM, targetEyeDistanceFromScreen));
        Log.d("setOrientationToFrame", "mDistanceFromScreen " + mDistanceFromScreen);
    }

    private void drawStarMap() {
        Canvas canvas = null;
        try {
            // lockCanvas returns null when no surface is available, and the frame is then skipped.
            canvas = mSurfaceHolder.lockCanvas(null);
            synchronized (mSurfaceHolder) {
                if (canvas != null) {
                    // Orientation and projection are refreshed under the same lock as drawing, so
                    // every renderer in a frame sees one consistent projection.
                    updateSmoothOrientation();
                    updateScreenProjection();
                    drawOn(canvas);
                }
            }
        } finally {
            // In finally so a locked canvas is always posted even if a renderer throws.
            if (canvas != null) {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void drawOn(Canvas canvas) {
        // Clears the previous frame before the renderers paint.
        canvas.drawColor(Color.BLACK);
        for (IRenderer renderer : mRenderers) {
            renderer.drawOn(canvas);
        }
    }
}
