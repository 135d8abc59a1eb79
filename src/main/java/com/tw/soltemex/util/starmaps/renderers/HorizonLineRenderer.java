/*
 * Draws the horizon as one straight line between projected points on elevation 0, 89.9° either
 * side of the current azimuth. A new SkyPoint and two ScreenPoints are allocated on each draw. The
 * line appears only when both endpoints project to valid screen points; otherwise nothing is drawn
 * this frame.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tw.soltemex.util.starmaps.Orientation;
import com.tw.soltemex.util.starmaps.ScreenPoint;
import com.tw.soltemex.util.starmaps.ScreenProjection;
import com.tw.soltemex.util.starmaps.SkyPoint;
import com.tw.soltemex.util.starmaps.StarMapCalculations;

public class HorizonLineRenderer extends RendererBase
{
    //info: setup & theme
    private final ScreenProjection mProjection;
    private final Orientation mOrientation;
    private Paint mLinePaint;

    //info: constructor
    public HorizonLineRenderer(ScreenProjection projection, Orientation orientation)
    {
        mProjection = projection;
        mOrientation = orientation;

        setupPaints();
    }

    //info: setup
    private void setupPaints()
    {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setARGB(255, 255, 255, 255);
        // The stroke width is fixed in pixels and is not scaled by mSizeMultiplier.
        mLinePaint.setStrokeWidth(5.0f);
    }

    @Override
    public void drawOn(Canvas canvas)
    {
        //info: initialize coords
        SkyPoint skyPoint = new SkyPoint();
        ScreenPoint startPoint = new ScreenPoint();
        ScreenPoint endPoint = new ScreenPoint();

        //info: compute start and endpoints for the line - inside fov a bit
        double az = Math.toRadians(mOrientation.azimuth) - Math.toRadians(89.9d);
        skyPoint.set(az, 0.0d);
        StarMapCalculations.projectSkyToScreen(mProjection, skyPoint, startPoint);
        az = Math.toRadians(mOrientation.azimuth) + Math.toRadians(89.9d);
        skyPoint.set(az, 0.0d);
        StarMapCalculations.projectSkyToScreen(mProjection, skyPoint, endPoint);

        // Only the two endpoints are projected and joined, at full opacity; drawLineOn rewrites
        // the paint's alpha on every call.
        if(StarMapCalculations.screenPointIsValid(startPoint) && StarMapCalculations.screenPointIsValid(endPoint))
            drawLineOn(canvas, startPoint, endPoint, 1.0d, mLinePaint);

        canvas.save();
    }
}
