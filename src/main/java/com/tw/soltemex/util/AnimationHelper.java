/*
 * Draws a sighting's path on the star map by projecting its start and end sky positions to canvas
 * pixels and giving them to a fireball animation. The map is updated with the sighting first. Each
 * point is then projected with the map's current projection and size, and its y is flipped. The
 * points are set on the animation before the sighting and canvas size are.
 */
package com.tw.soltemex.util;

import android.graphics.PointF;
import android.util.Log;

import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.util.animations.FireballAnimation;
import com.tw.soltemex.util.starmaps.SkyPoint;
import com.tw.soltemex.util.starmaps.StarMapCalculations;
import com.tw.soltemex.util.starmaps.StarMapView;

public class AnimationHelper {
    private static final String TAG = AnimationHelper.class.getName();

    public static void showSightingOn(StarMapView starMap, FireballAnimation fireball, Sighting sighting) {
        starMap.showSighting(sighting);
        Log.d(TAG + ":showSightingOn", String.format("Width: %d - Height: %d", starMap.getWidth(), starMap.getHeight()));
        // Math.toRadians means the sighting's azimuth and elevation fields are read as degrees.
        PointF startPoint = StarMapCalculations.projectSkyToCanvas(starMap.getProjection(), new SkyPoint(Math.toRadians(sighting.azimuthStart), Math.toRadians(sighting.elevationStart)), starMap.getWidth(), starMap.getHeight());
        // Measures y from the opposite edge: on a 1920-pixel-high map, a projected y of 400
        // becomes 1520.
        startPoint.y = starMap.getHeight() - startPoint.y;
        Log.d(TAG + ":showSightingOn", String.format("START - %f,%f", startPoint.x, startPoint.y));
        PointF endPoint = StarMapCalculations.projectSkyToCanvas(starMap.getProjection(), new SkyPoint(Math.toRadians(sighting.azimuthEnd), Math.toRadians(sighting.elevationEnd)), starMap.getWidth(), starMap.getHeight());
        endPoint.y = starMap.getHeight() - endPoint.y;
        Log.d(TAG + ":showSightingOn", String.format("END - %f,%f", endPoint.x, endPoint.y));
        fireball.setStartAndEndPointsTo(startPoint, endPoint);
        fireball.setSighting(sighting, starMap.getWidth(), starMap.getHeight());
    }
}
