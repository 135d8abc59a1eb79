/*
 * Shared base for the renderers. It stores the canvas size given to updateDimensions and turns
 * normalized screen points, where 0 to 1 spans each axis, into pixel lines.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tw.soltemex.util.starmaps.ScreenPoint;

public abstract class RendererBase implements IRenderer
{
    protected int mCanvasWidth;
    protected int mCanvasHeight;
    /**
     * Defaults to 1; the renderers that size text by it overwrite it in their constructors.
     */
    protected float mSizeMultiplier = 1.0f;

    @Override
    public void updateDimensions(int width, int height)
    {
        mCanvasWidth = width;
        mCanvasHeight = height;
    }

    /**
     * Scales normalized coordinates by the canvas size, so x 0.5 on a 1080 px canvas becomes 540.
     * The alpha is written into the caller's paint and stays there; for example, opacity 0.5
     * leaves 127.
     */
    protected void drawLineOn(Canvas canvas, ScreenPoint start, ScreenPoint end, double opacity, Paint paint)
    {
        paint.setAlpha((int)(255.0d * opacity));
        canvas.drawLine(
                (float) (start.x * mCanvasWidth),
                (float) (start.y * mCanvasHeight),
                (float) (end.x * mCanvasWidth),
                (float) (end.y * mCanvasHeight),
                paint);
    }

    /**
     * Bounds are inclusive on both ends, so (-1,-1), which marks a point off screen, is out.
     */
    protected boolean screenPointInBounds(ScreenPoint point)
    {
        return !(point.x < 0.0d || point.x > 1.0d || point.y < 0.0d || point.y > 1.0d);
    }
}
