/*
 * Counts drawOn calls and shows near the bottom-right corner how many happened in the latest
 * window longer than one second.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;

public class FpsRenderer extends RendererBase
{
    private long lastTime = System.currentTimeMillis();
    private int count = 0;
    private int fps = 0;
    private Paint mTextPaint;

    public FpsRenderer()
    {
        setupPaints();
    }

    private void setupPaints()
    {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setARGB(255, 255, 255, 255);
        mTextPaint.setTextSize(30.0f);
    }

    @Override
    public void drawOn(Canvas canvas)
    {
        long currentTime = System.currentTimeMillis();
        count++;

        // Strictly more than 1000 ms must pass. Until the first window closes the display reads
        // 0FPS, and a window stretched by a slow frame adds to the count.
        if(currentTime - lastTime > 1000)
        {
            fps = count;
            lastTime = currentTime;
            count = 0;
        }

        // The text starts 100 px left of the right edge with its baseline 100 px above the bottom,
        // at a fixed size.
        canvas.drawText(fps + "FPS", mCanvasWidth - 100, mCanvasHeight - 100, mTextPaint);
        canvas.save();
    }
}
