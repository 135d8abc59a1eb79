/*
 * Contract for drawable layers: receive the canvas size, then draw.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.graphics.Canvas;

public interface IRenderer
{
    public void updateDimensions(int width, int height);
    public void drawOn(Canvas canvas);
}
