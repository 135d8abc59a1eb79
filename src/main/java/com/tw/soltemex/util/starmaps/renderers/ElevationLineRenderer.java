/*
 * Draws the vertical elevation scale through the view center. It joins the projected points at the
 * current azimuth for each whole degree from -90 to 90, adds short ticks to the left of that line
 * and labels every 10°. Points are projected through the shared ScreenProjection into reused
 * ScreenPoint fields, and the Orientation azimuth is read on every draw. No fade is applied near
 * the poles.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tw.soltemex.util.starmaps.Orientation;
import com.tw.soltemex.util.starmaps.ScreenPoint;
import com.tw.soltemex.util.starmaps.ScreenProjection;
import com.tw.soltemex.util.starmaps.SkyPoint;
import com.tw.soltemex.util.starmaps.StarMapCalculations;

import java.text.DecimalFormat;

public class ElevationLineRenderer extends RendererBase
{
    //info: skyspaces
    private final SkyPoint mLeftSky = new SkyPoint();
    private final SkyPoint mMidSky = new SkyPoint();
    private final SkyPoint mRightSky = new SkyPoint();

    //info: screenspaces
    private final ScreenPoint mLastMidScreen = new ScreenPoint();
    private final ScreenPoint mStartScreen = new ScreenPoint();
    private final ScreenPoint mMidScreen = new ScreenPoint();
    private final ScreenPoint mEndScreen = new ScreenPoint();

    //info: setup & theme
    private final ScreenProjection mProjection;
    private final Orientation mOrientation;
    private Paint mLinePaint;
    private Paint mLabelPaint;

    //info: constructor
    public ElevationLineRenderer(float sizeMultiplier, ScreenProjection projection, Orientation orientation)
    {
        mProjection = projection;
        mOrientation = orientation;
        mSizeMultiplier = sizeMultiplier;

        setupPaints();
    }

    //info: setup
    private void setupPaints()
    {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setARGB(255, 255, 255, 255);

        mLabelPaint = new Paint();
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setARGB(255, 255, 255, 255);
        mLabelPaint.setTextSize(40.0f * mSizeMultiplier);
    }

    @Override
    public void drawOn(Canvas canvas)
    {
        // The off-screen marker makes the first valid sample start the line instead of joining the
        // previous frame's last point.
        mLastMidScreen.x = -1;
        mLastMidScreen.y = -1;

        DecimalFormat df = new DecimalFormat("#");
        // Gives 181 samples, one per degree, from straight down to straight up.
        for(int el = -90; el <= 90; el++)
        {
            // Ticks reach 1° of azimuth to the left, or 3° at multiples of 10° where labels go.
            // With nothing added on the right, the end point equals the mid point, so each tick
            // runs from its left end to the center line.
            float azimuthToRemove = 1.0f;
            if(el % 10 == 0)
                azimuthToRemove = 3.0f;

            float azimuthToAdd = 0.0f;

            //info: Fetch coordinates and project
            mLeftSky.set(Math.toRadians(mOrientation.azimuth - azimuthToRemove), Math.toRadians(el));
            StarMapCalculations.projectSkyToScreen(mProjection, mLeftSky, mStartScreen);
            mMidSky.set(Math.toRadians(mOrientation.azimuth), Math.toRadians(el));
            StarMapCalculations.projectSkyToScreen(mProjection, mMidSky, mMidScreen);
            mRightSky.set(Math.toRadians(mOrientation.azimuth + azimuthToAdd), Math.toRadians(el));
            StarMapCalculations.projectSkyToScreen(mProjection, mRightSky, mEndScreen);

            // A sample is skipped if any point fails to project; mLastMidScreen keeps the last
            // valid point, so the line bridges the gap.
            if(!StarMapCalculations.screenPointIsValid(mStartScreen) ||
                    !StarMapCalculations.screenPointIsValid(mMidScreen) ||
                    !StarMapCalculations.screenPointIsValid(mEndScreen))
                continue;

            //info: Draw it all
            if(screenPointInBounds(mLastMidScreen))
            {
                drawLineOn(canvas, mLastMidScreen, mMidScreen, 0.5d, mLinePaint);
            }

            mLastMidScreen.x = mMidScreen.x;
            mLastMidScreen.y = mMidScreen.y;

            // Ticks and labels are skipped when both tick ends are off screen; the mid point is
            // already stored for the next segment.
            if(!screenPointInBounds(mStartScreen) && !screenPointInBounds(mEndScreen))
                continue;

            // Ticks are full strength at multiples of 10° and half strength otherwise.
            double opacity = (el % 10 == 0 ? 1.0d : 0.5d);

            drawLineOn(canvas, mStartScreen, mEndScreen, opacity, mLinePaint);

            if(el % 10 == 0)
            {
                String elevationLabel = df.format(el) + "° ";
                // The poles read UP and DOWN instead of ±90°.
                if(el == 90)
                    elevationLabel = "UP";
                if(el == -90)
                    elevationLabel = "DOWN";
                // Positive elevations are labelled 15 px above the tick's left end, while zero and
                // negatives go 45 px below. These offsets and the 5 px shift right of centered are
                // not scaled by mSizeMultiplier.
                float elofs = el > 0 ? -15 : 45;
                float centerOffset = mLabelPaint.measureText(elevationLabel) / 2.0f - 5;
                float x = (float) (mStartScreen.x * mCanvasWidth) - centerOffset;
                float y = (float) (mStartScreen.y * mCanvasHeight) + elofs;
                // This class never changes the label paint's alpha, so labels draw at the opaque
                // alpha set in setupPaints.
                canvas.drawText(elevationLabel, x, y, mLabelPaint);
            }
        }

        canvas.save();
    }
}
