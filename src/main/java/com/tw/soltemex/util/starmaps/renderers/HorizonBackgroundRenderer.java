/*
 * Draws a background bitmap anchored to the horizon. updateDimensions sizes the image from the
 * canvas. drawOn finds where the horizon meets the view from the current elevation and tilt, then
 * scales the bitmap, places its bottom-center on that point and rotates it with the tilt.
 * updateDimensions must run before drawOn; until then both scales are 0 and the bitmap draws at
 * zero size.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.tw.soltemex.R;
import com.tw.soltemex.util.starmaps.Orientation;
import com.tw.soltemex.util.starmaps.ScreenProjection;

public class HorizonBackgroundRenderer extends RendererBase
{
    //info: setup & theme
    private final Matrix mDrawMatrix = new Matrix();
    private final Context mContext;
    private final ScreenProjection mProjection;
    private final Orientation mOrientation;
    private Bitmap mHorizonImage;
    private int mHorizonHeight;
    private int mHorizonWidth;
    private float mWidthScale;
    private float mHeightScale;

    //info: constructor
    public HorizonBackgroundRenderer(Context context, ScreenProjection projection, Orientation orientation)
    {
        mContext = context;
        mProjection = projection;
        mOrientation = orientation;

        loadResources();
    }

    //info: setup
    private void loadResources()
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and keeps no alpha channel, so the image is drawn opaque.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        mHorizonImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.star_map_background, options);
    }

    //info: interface
    @Override
    public void updateDimensions(int canvasWidth, int canvasHeight)
    {
        super.updateDimensions(canvasWidth, canvasHeight);

        // The image is a third of the canvas height, for example 640 px on a 1920 px canvas.
        mHorizonHeight = mCanvasHeight / 3;
        mHeightScale = (float)mHorizonHeight / (float)mHorizonImage.getHeight();

        // The width is the canvas diagonal, for example about 2202 px for 1080×1920, so a band
        // centered on screen still spans the width at any tilt.
        mHorizonWidth = (int)Math.sqrt(Math.pow(mCanvasHeight, 2) + Math.pow(mCanvasWidth, 2));
        mWidthScale = (float)mHorizonWidth / (float)mHorizonImage.getWidth();
    }

    @Override
    public void drawOn(Canvas canvas)
    {
        //info: Calculate center point
        double screenY = -mProjection.distanceFromScreen * Math.tan(Math.toRadians(mOrientation.elevation));
        //info: approximate the tilt by rotating the vertical offset
        double screenX = screenY * Math.sin(Math.toRadians(mOrientation.tilt));
        // Elevation e puts the horizon distanceFromScreen·tan(e) from center, so 0° gives 0 and
        // looking up pushes it down. Rotating that offset by the tilt splits it into x and y
        // parts.
        screenY = screenY * Math.cos(Math.toRadians(mOrientation.tilt));
        // Maps the offsets to pixels: screenX equal to screenWidthInCm lands on the right edge and
        // 0 on the center. Positive screenY moves up because pixel y grows downward.
        float x = (float)((mCanvasWidth/2) * (screenX / mProjection.screenWidthInCm + 1.0f));
        float y = (float)((mCanvasHeight/2) * (1.0f - screenY / mProjection.screenHeightInCm));

        //info: Rotate, scale and translate matrix
        mDrawMatrix.reset();
        // Post-operations apply in order: scale to the target size, move the bottom-center onto
        // (x, y), then rotate about that point by the tilt.
        mDrawMatrix.postScale(mWidthScale, mHeightScale);
        mDrawMatrix.postTranslate(x - (mHorizonWidth / 2), y - mHorizonHeight);
        mDrawMatrix.postRotate((float)mOrientation.tilt, x, y);

        //info: Draw actual image
        canvas.drawBitmap(mHorizonImage, mDrawMatrix, null);
        canvas.save();
    }
}
