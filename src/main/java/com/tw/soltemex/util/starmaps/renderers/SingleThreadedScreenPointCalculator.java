/*
 * Projects each star's sky position into its screen point on the calling thread, one star after
 * another. setupWith must be called first, because it supplies the star list and the projection
 * that every later projection call reads.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.util.Log;

import com.tw.soltemex.util.starmaps.ScreenProjection;
import com.tw.soltemex.util.starmaps.Star;
import com.tw.soltemex.util.starmaps.StarMapCalculations;

import java.util.List;

public class SingleThreadedScreenPointCalculator implements IScreenPointCalculator {

	private static final String TAG = SingleThreadedScreenPointCalculator.class
			.getName();
	private List<Star> mStars;
	private ScreenProjection mProjection;

	@Override
	public void setupWith(List<Star> stars, ScreenProjection projection) {
		mStars = stars;
		mProjection = projection;

		Log.d(TAG, "Setting up single-threaded screen point calculator");
	}

	@Override
	public void projectSkyPointsToScreen() {
		// Each star's own screen point is passed in as the output, so the results land in the Star
		// objects.
		for (Star star : mStars) {
			StarMapCalculations.projectSkyToScreen(mProjection, star.sky,
					star.screen);
		}
	}

}
