/*
 * Draws the star field. Each frame it first refreshes every star's screen point through the
 * calculator, then draws each in-bounds star as a dot sized by magnitude. Stars with a proper name
 * also get a label that fades toward the canvas edges.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tw.soltemex.util.starmaps.ScreenProjection;
import com.tw.soltemex.util.starmaps.Star;
import com.tw.soltemex.util.starmaps.StarMapConstants;

import java.util.List;

public class StarRenderer extends RendererBase {

	private static final String TAG = StarRenderer.class.getName();
	private final List<Star> mStars;
	private final ScreenProjection mProjection;
	private Paint mStarPaint;
	private Paint mLabelPaint;
	private IScreenPointCalculator mScreenPointCalculator;

	public StarRenderer(float screenSizeMultiplier, List<Star> stars,
			ScreenProjection projection) {
		mStars = stars;
		mProjection = projection;
		mSizeMultiplier = screenSizeMultiplier;

		setupScreenProjector();
		setupPaints();
	}

	private void setupScreenProjector() {
		// Four or more cores get the threaded calculator, which runs one worker fewer than the
		// core count; fewer cores project on the calling thread.
		if (Runtime.getRuntime().availableProcessors() >= 4) {
			mScreenPointCalculator = new ThreadedScreenPointCalculator();
		} else {
			mScreenPointCalculator = new SingleThreadedScreenPointCalculator();
		}
		mScreenPointCalculator.setupWith(mStars, mProjection);

	}

	private void setupPaints() {
		mStarPaint = new Paint();
		mStarPaint.setAntiAlias(true);
		mStarPaint.setARGB(255, 255, 255, 255);

		mLabelPaint = new Paint();
		mLabelPaint.setAntiAlias(true);
		mLabelPaint.setARGB(255, 255, 255, 255);
		mLabelPaint.setTextSize(40.f * mSizeMultiplier);
	}

	@Override
	public void drawOn(Canvas canvas) {
		// Must run before the loop, since the loop reads the screen points this call writes.
		mScreenPointCalculator.projectSkyPointsToScreen();

		for (Star star : mStars) {
			if (screenPointInBounds(star.screen)) {
				float screenX = (float) (star.screen.x * mCanvasWidth);
				float screenY = (float) (star.screen.y * mCanvasHeight);
				// Lower magnitude means a brighter star and a bigger dot: magnitude 0 gives the
				// full STAR_WIDTH times the multiplier, 3.25 gives half, and 6.5 gives zero.
				float size = (float) ((1.0 - star.magnitude / 6.5) * StarMapConstants.STAR_WIDTH * mSizeMultiplier);

				double radius = size / 2.f;

				// Stars at or below the horizon are drawn at half opacity.
				double elevationScale = star.sky.elevation > 0 ? 1.0 : 0.5;
				mStarPaint.setAlpha((int) (255 * elevationScale));

				canvas.drawCircle(screenX, screenY, (float) radius, mStarPaint);

				if (star.properName.length() > 0) {
					// Label alpha falls off with the cube of the offset from the centre on each
					// axis: at x 0.75 the scaled offset is 0.5, so dxi is 0.875, and at an edge it
					// reaches 0.
					double dxi = 1.0 - Math.pow(
							Math.abs((star.screen.x - 0.5) * 2.0), 3);
					double dyi = 1.0 - Math.pow(
							Math.abs((star.screen.y - 0.5) * 2.0), 3);

					double weight = dxi * dyi;
					weight = Math.max(weight, 0.0);
					mLabelPaint.setAlpha((int) (weight * 255));
					canvas.drawText(star.properName, screenX + size, screenY
							+ size, mLabelPaint);
				}
			}
		}

		canvas.save();
	}
}
