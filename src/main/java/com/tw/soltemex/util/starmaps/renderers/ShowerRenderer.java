/*
 * Guides the view toward a meteor shower radiant. After setRadiantPoint supplies a point, each
 * draw projects it and draws chevrons along the path from the radiant to the current view
 * direction. It then draws a square radiant image centered on the point and rotated with the
 * device tilt. updateDimensions must run first to size the image, and with no radiant set, drawOn
 * draws nothing.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.tw.soltemex.R;
import com.tw.soltemex.util.starmaps.Orientation;
import com.tw.soltemex.util.starmaps.ScreenPoint;
import com.tw.soltemex.util.starmaps.ScreenProjection;
import com.tw.soltemex.util.starmaps.SkyPoint;
import com.tw.soltemex.util.starmaps.StarMapCalculations;
import com.tw.soltemex.util.starmaps.StarMapConstants;
import com.tw.soltemex.util.starmaps.Vector3;

public class ShowerRenderer extends RendererBase
{
    private final Matrix mDrawMatrix = new Matrix();
    private ScreenPoint nextPoint = new ScreenPoint();
    private ScreenPoint lastPoint = new ScreenPoint();
    private ScreenPoint leftScreen = new ScreenPoint();
    private ScreenPoint rightScreen = new ScreenPoint();
    private ScreenPoint radiantPointScreen = new ScreenPoint();
    /**
     * Holds the screen-space offset between the current sample and the last kept one; its length
     * decides whether a chevron is drawn.
     */
    private Vector3 vectorBetweenPoints = Vector3.of(0.0, 0.0, 0.0);
    private SkyPoint stepSky = new SkyPoint();
    private SkyPoint endPoint = new SkyPoint();
    private SkyPoint startPoint = new SkyPoint();

    //info: setup & theme
    private final Context mContext;
    private final ScreenProjection mProjection;
    private final Orientation mOrientation;
    private Paint mLinePaint;
    private SkyPoint mRadiantPoint;
    private Bitmap mRadiantImage;
    private int mRadiantHeight;
    private int mRadiantWidth;
    private float mWidthScale;
    private float mHeightScale;

    //info: constructor
    public ShowerRenderer(Context context, ScreenProjection projection, Orientation orientation)
    {
        mContext = context;
        mProjection = projection;
        mOrientation = orientation;

        setupPaints();
        loadResources();
    }

    //info: setup
    private void setupPaints()
    {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setARGB(255, 242, 89, 43);
        mLinePaint.setStrokeWidth(10.0f);
    }

    private void loadResources()
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        mRadiantImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.radiant, options);
    }

    //info: interface
    @Override
    public void updateDimensions(int canvasWidth, int canvasHeight)
    {
        super.updateDimensions(canvasWidth, canvasHeight);

        // The image is a square half the canvas height on each side, for example 960×960 on a 1920
        // px canvas, whatever the bitmap's own aspect.
        mRadiantHeight = mCanvasHeight / 2;
        mHeightScale = (float) mRadiantHeight / (float) mRadiantImage.getHeight();

        mRadiantWidth = mRadiantHeight;
        mWidthScale = (float) mRadiantWidth / (float) mRadiantImage.getWidth();
    }

    //info: interface
    public void setRadiantPoint(SkyPoint radiant)
    {
        // Only the reference is stored; its azimuth and elevation are read as radians on every
        // draw. Passing null turns drawing off.
        mRadiantPoint = radiant;
    }

    @Override
    public void drawOn(Canvas canvas)
    {
        if(mRadiantPoint != null)
        {
            // The radiant is projected first; drawRadiantOn positions the image from this result.
            StarMapCalculations.projectSkyToScreen(mProjection, mRadiantPoint, radiantPointScreen);

            drawHintLineOn(canvas);
            drawRadiantOn(canvas);

            canvas.save();
        }
    }

    private void drawHintLineOn(Canvas canvas)
    {
        //info: draw chevrons along the path between view center and radiant point
        // No sample of this frame yet: no chevron is aimed from the previous frame's points.
        lastPoint.set(Double.NaN, Double.NaN);
        // There are SHOWER_HINT_SEGMENTS + 1 samples, from fraction 0 at the radiant to 1 at the
        // view direction. Opacity is that same fraction, so chevrons are faint near the radiant
        // and opaque near the view center.
        for(double i = 0; i <= StarMapConstants.SHOWER_HINT_SEGMENTS; i += 1.0d)
        {
            // The radiant's values go in unconverted, so they must already be radians, while the
            // orientation's degrees are converted here.
            startPoint.set(mRadiantPoint.azimuth, mRadiantPoint.elevation);
            endPoint.set(Math.toRadians(mOrientation.azimuth), Math.toRadians(mOrientation.elevation));
            StarMapCalculations.interpolateSkyPointsInWorldSpace(startPoint, endPoint, i/StarMapConstants.SHOWER_HINT_SEGMENTS, stepSky);
            StarMapCalculations.projectSkyToScreen(mProjection, stepSky, nextPoint);

            // Invalid samples leave lastPoint unchanged, so the next chevron is aimed from the
            // last valid sample. The first valid sample only seeds lastPoint.
            if(!StarMapCalculations.screenPointIsValid(nextPoint))
                continue;

            if(StarMapCalculations.screenPointIsValid(lastPoint))
            {
                StarMapCalculations.calculateVectorBetween(nextPoint, lastPoint, vectorBetweenPoints);
                // A sample closer than 0.05 normalized screen units to the last kept sample is
                // skipped without updating lastPoint, so the gap grows until a chevron fits.
                if(vectorBetweenPoints.length() < 0.05d)
                    continue;
                // The chevron's two arm ends are derived from the direction between samples; both
                // lines meet at the current sample.
                StarMapCalculations.chevronForPoint(vectorBetweenPoints, nextPoint, leftScreen, rightScreen);
                drawLineOn(canvas, leftScreen, nextPoint, i/StarMapConstants.SHOWER_HINT_SEGMENTS, mLinePaint);
                drawLineOn(canvas, rightScreen, nextPoint, i/StarMapConstants.SHOWER_HINT_SEGMENTS, mLinePaint);
            }

            lastPoint.x = nextPoint.x;
            lastPoint.y = nextPoint.y;
        }
    }

    private void drawRadiantOn(Canvas canvas)
    {
        //info: Radiant position on canvas
        float x = (float) (radiantPointScreen.x * mCanvasWidth);
        float y = (float) (radiantPointScreen.y * mCanvasHeight);

        //info: Scale and transform matrix
        mDrawMatrix.reset();
        mDrawMatrix.postScale(mWidthScale, mHeightScale);
        // Scaling comes before the translate so the half-size offsets match the scaled image,
        // which then sits centered on the radiant. The rotation about that center follows the
        // tilt.
        mDrawMatrix.postTranslate(x - (mRadiantWidth / 2), y - (mRadiantHeight / 2));
        mDrawMatrix.postRotate((float) mOrientation.tilt, x, y);

        //info: Draw actual image
        canvas.drawBitmap(mRadiantImage, mDrawMatrix, null);
        canvas.save();
    }
}
