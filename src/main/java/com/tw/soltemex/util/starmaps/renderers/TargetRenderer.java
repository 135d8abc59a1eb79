/*
 * Draws a fixed target circle at the canvas centre, a white outline with a translucent grey fill.
 * Its size depends only on the size multiplier and not on where the stars project.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tw.soltemex.util.starmaps.ScreenProjection;

public class TargetRenderer extends RendererBase {

	private final ScreenProjection mProjection;
	private Paint mStrokePaint;
	private Paint mFillPaint;

	public TargetRenderer(float sizeMultiplier, ScreenProjection projection) {
		mSizeMultiplier = sizeMultiplier;
		mProjection = projection;

		setupPaints();
	}

	private void setupPaints() {
		mStrokePaint = new Paint();
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		mStrokePaint.setStrokeWidth(2.f);
		mStrokePaint.setStyle(Paint.Style.STROKE);

		mFillPaint = new Paint();
		mFillPaint.setARGB(0x55, 0x80, 0x80, 0x80);
		mFillPaint.setStrokeWidth(2.f);
		mFillPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void drawOn(Canvas canvas) {
		float cx = mCanvasWidth / 2;
		float cy = mCanvasHeight / 2;
		// The radius is 120 canvas units times the multiplier, so a multiplier of 1.5 gives 180.
		float radius = 60.f * 2.0f * mSizeMultiplier;
		canvas.drawCircle(cx, cy, radius, mStrokePaint);
		// The fill is drawn after the outline, so its translucent grey lies over the stroke.
		canvas.drawCircle(cx, cy, radius, mFillPaint);
		canvas.save();
	}
}
