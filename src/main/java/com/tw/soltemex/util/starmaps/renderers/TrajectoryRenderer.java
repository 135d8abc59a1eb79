/*
 * Draws a line across the sky from a chosen start point toward the direction the device faces now.
 * Each frame it samples points along the interpolated path between the two, projects each one to
 * the screen, and joins consecutive valid samples with segments. Nothing is drawn until
 * setTrajectoryStart has been called.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tw.soltemex.util.starmaps.Orientation;
import com.tw.soltemex.util.starmaps.ScreenPoint;
import com.tw.soltemex.util.starmaps.ScreenProjection;
import com.tw.soltemex.util.starmaps.SkyPoint;
import com.tw.soltemex.util.starmaps.StarMapCalculations;
import com.tw.soltemex.util.starmaps.StarMapConstants;

public class TrajectoryRenderer extends RendererBase {

	private final ScreenProjection mProjection;
	private final Orientation mOrientation;
	private SkyPoint mTrajectoryStart;
	private Paint mLinePaint;
	/**
	 * Scratch points kept as fields and overwritten every frame, so drawing does not allocate
	 * them.
	 */
	private ScreenPoint stepScreen = new ScreenPoint();
	private ScreenPoint lastPoint = new ScreenPoint();
	private SkyPoint stepSky = new SkyPoint();
	private SkyPoint endPoint = new SkyPoint();
	private SkyPoint startPoint = new SkyPoint();

	public TrajectoryRenderer(ScreenProjection projection,
			Orientation orientation) {
		mProjection = projection;
		mOrientation = orientation;

		setupPaints();
	}

	private void setupPaints() {
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setARGB(0xFF, 0xF2, 0x59, 0x2B);
		mLinePaint.setStrokeWidth(10.f);
	}

	public void setTrajectoryStart(SkyPoint trajectoryStart) {
		mTrajectoryStart = trajectoryStart;
	}

	/**
	 * Clearing the start makes drawOn return at once on later frames.
	 */
	public void removeTrajectory() {
		mTrajectoryStart = null;
	}

	@Override
	public void drawOn(Canvas canvas) {
		if (mTrajectoryStart == null)
			return;

		// Eleven samples, at fractions 0.0 to 1.0, give ten segments.
		// No sample of this frame yet: the previous frame's points are not joined to.
		lastPoint.set(Double.NaN, Double.NaN);

		for (double i = 0.0; i <= StarMapConstants.TRAJECTORY_SEGMENTS; i += 1.0) {
			// The start's azimuth and elevation are used as they are, while the orientation is
			// converted from degrees, so the start must already be in radians.
			startPoint.set(mTrajectoryStart.azimuth, mTrajectoryStart.elevation);
			// The end is the current orientation, read again for every sample.
			endPoint.set(Math.toRadians(mOrientation.azimuth),
					Math.toRadians(mOrientation.elevation));

			StarMapCalculations.interpolateSkyPointsInWorldSpace(startPoint,
					endPoint, i / StarMapConstants.TRAJECTORY_SEGMENTS, stepSky);

			StarMapCalculations.projectSkyToScreen(mProjection, stepSky,
					stepScreen);

			if (StarMapCalculations.screenPointIsValid(stepScreen)) {
				// The first valid sample only seeds lastPoint. A segment is kept if either end is
				// on screen, so lines that cross the edge still show.
				if (StarMapCalculations.screenPointIsValid(lastPoint)
						&& (screenPointInBounds(lastPoint) || screenPointInBounds(stepScreen))) {
					// The fraction passed along is that of the later sample: with ten segments,
					// the segment from sample 2 to sample 3 gets 0.3.
					drawLineOn(canvas, lastPoint, stepScreen, i / StarMapConstants.TRAJECTORY_SEGMENTS,
							mLinePaint);
				}
				lastPoint.x = stepScreen.x;
				lastPoint.y = stepScreen.y;
			}
		}

		canvas.save();
	}
}
