/*
 * Draws the compass scale as a horizontal band through the view center. It joins the projected
 * center points across 180° of azimuth with a thin line, draws vertical ticks at whole degrees and
 * at multiples of 22.5°, puts compass labels above the 22.5° ticks and puts numeric azimuth labels
 * below the 10° ticks. Every sample is projected through the shared ScreenProjection into reused
 * SkyPoint and ScreenPoint fields. Orientation is read on each draw, so the band follows it live,
 * and updateDimensions must run first or all pixel positions collapse to 0.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tw.soltemex.util.UIHelpers;
import com.tw.soltemex.util.starmaps.Orientation;
import com.tw.soltemex.util.starmaps.ScreenPoint;
import com.tw.soltemex.util.starmaps.ScreenProjection;
import com.tw.soltemex.util.starmaps.SkyPoint;
import com.tw.soltemex.util.starmaps.StarMapCalculations;

import java.text.DecimalFormat;

public class AzimuthLineRenderer extends RendererBase
{
    //info: skyspaces
    private final SkyPoint mStartSky = new SkyPoint();
    private final SkyPoint mMidSky = new SkyPoint();
    private final SkyPoint mEndSky = new SkyPoint();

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

    public AzimuthLineRenderer(float sizeMultiplier, ScreenProjection projection, Orientation orientation)
    {
        mProjection = projection;
        mOrientation = orientation;
        mSizeMultiplier = sizeMultiplier;

        setupPaints();
    }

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
        // Each frame starts with the off-screen marker, so the first sample draws no segment back
        // to the previous frame's last point.
        mLastMidScreen.x = -1;
        mLastMidScreen.y = -1;

        DecimalFormat df = new DecimalFormat("#");
        //info: fade out the azimuth lines when looking close to straight up or down
        double opacityMultiplier = 1.0d - Math.min(1.0d, Math.max(0.0d, (Math.abs(mOrientation.elevation)-80.0d)/5.0d));
        // Covers 90° either side of the floored azimuth in half-degree steps, 361 samples; for
        // example, azimuth 100.7 runs from 10 to 190. Starting on a whole number keeps every az an
        // exact multiple of 0.5, so the % tests below compare exactly.
        for(double az = Math.floor(mOrientation.azimuth)-90.0d; az <= Math.floor(mOrientation.azimuth)+90.0d; az += 0.5d)
        {
            // Ticks at multiples of 22.5° reach 3° above the center line to leave room for the
            // compass label, while the others end on the line. Java's % keeps the sign, but a
            // negative multiple such as -45 gives -0.0, which still equals 0.
            float elevationToAdd = 0.0f;
            if(az % 22.5d == 0)
                elevationToAdd = 3.0f;

            // Ticks reach 1° below the center line, or 2° at multiples of 10° where the numeric
            // label sits.
            float elevationToRemove = 1.0f;
            if(az % 10.0d == 0)
                elevationToRemove = 2.0f;

            //info: Fetch coordinates and project
            mStartSky.set(Math.toRadians(az), Math.toRadians(mOrientation.elevation-elevationToRemove));
            StarMapCalculations.projectSkyToScreen(mProjection, mStartSky, mStartScreen);
            mMidSky.set(Math.toRadians(az), Math.toRadians(mOrientation.elevation));
            StarMapCalculations.projectSkyToScreen(mProjection, mMidSky, mMidScreen);
            mEndSky.set(Math.toRadians(az), Math.toRadians(mOrientation.elevation+elevationToAdd));
            StarMapCalculations.projectSkyToScreen(mProjection, mEndSky, mEndScreen);

            // A sample is skipped if any of its three points fails to project, and mLastMidScreen
            // keeps the previous valid point, so the center line bridges the gap.
            if(!StarMapCalculations.screenPointIsValid(mStartScreen) ||
                    !StarMapCalculations.screenPointIsValid(mMidScreen) ||
                    !StarMapCalculations.screenPointIsValid(mEndScreen))
                continue;

            //info: draw it all
            if(screenPointInBounds(mLastMidScreen))
            {
                // Center line segments use half of the fade factor.
                double opacity = 0.5d * opacityMultiplier;
                drawLineOn(canvas, mLastMidScreen, mMidScreen, opacity, mLinePaint);
            }

            mLastMidScreen.x = mMidScreen.x;
            mLastMidScreen.y = mMidScreen.y;

            // Ticks and labels are skipped when both tick ends are off screen, but the center
            // point above has already been stored for the next segment.
            if(!screenPointInBounds(mStartScreen) && !screenPointInBounds(mEndScreen))
                continue;

            // Half-degree samples only extend the center line. Ticks are full strength at
            // multiples of 10° and 22.5°, and half strength at other whole degrees.
            if(az % 1.0d == 0 || az % 22.5d == 0)
            {
                double opacity = opacityMultiplier * (az % 10.0d == 0 || az % 22.5d == 0 ? 1.0d : 0.5d);
                drawLineOn(canvas, mStartScreen, mEndScreen, opacity, mLinePaint);
            }

            //info: compass direction
            if(az % 22.5d == 0)
            {
                // The label is centered on the tick's top end and raised by 15 scaled pixels; az
                // is wrapped first, so -22.5 is named as 337.5.
                String compassLabel = UIHelpers.cardinalDirectionFor(coerceTo360Degrees(az));
                float centerOffset = mLabelPaint.measureText(compassLabel) / 2.0f;
                float yOffset = 15.0f * mSizeMultiplier;
                float x = (float) (mEndScreen.x * mCanvasWidth - centerOffset);
                float y = (float) (mEndScreen.y * mCanvasHeight) - yOffset;

                // Alpha is rewritten on the shared label paint before each label, so both label
                // kinds fade with elevation.
                mLabelPaint.setAlpha((int)(255.0d * opacityMultiplier));
                canvas.drawText(compassLabel, x, y, mLabelPaint);
            }

            if(az % 10.0d == 0)
            {
                // Degree labels are centered 45 scaled pixels below the tick's bottom end; for
                // example, az -10 wraps to 350 and reads 350°.
                String azimuthLabel = df.format((int)Math.floor(coerceTo360Degrees(az))) + "° ";
                float centerOffset = mLabelPaint.measureText(azimuthLabel) / 2.0f;
                float yOffset = 45.0f * mSizeMultiplier;
                float x = (float) (mStartScreen.x * mCanvasWidth - centerOffset);
                float y = (float) (mStartScreen.y * mCanvasHeight) + yOffset;

                mLabelPaint.setAlpha((int)(255.0d * opacityMultiplier));
                canvas.drawText(azimuthLabel, x, y, mLabelPaint);
            }
        }

        canvas.save();
    }

    /**
     * Wraps any finite angle into [0, 360) by whole turns, for example 382.5 to 22.5 and -90 to
     * 270. Each loop runs once per turn, so values far out of range take more passes.
     */
    public double coerceTo360Degrees(double angle)
    {
        while(angle < 0)
        {
            angle += 360;
        }

        while(angle >= 360)
        {
            angle -= 360;
        }

        return angle;
    }
}
