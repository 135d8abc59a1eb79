/*
 * Static geometry helpers for the star map. projectCelestialToSky turns right ascension and
 * declination into horizon azimuth and elevation, and projectSkyToScreen maps those onto
 * normalized screen coordinates through a ScreenProjection. The remaining methods interpolate,
 * validate, build chevrons and estimate the moon's age. The projection and chevron code write
 * intermediates into shared static vectors, so only one such call may be in progress at a time.
 */
package com.tw.soltemex.util.starmaps;

import android.graphics.PointF;

import java.util.Calendar;
import java.util.Date;

public class StarMapCalculations {
    /**
     * Scratch vectors overwritten by every projectSkyToScreen call; their contents mean nothing
     * between calls.
     */
    public static final Vector3 s = Vector3.of(0, 0, 0);
    public static final Vector3 sSquared = Vector3.of(0, 0, 0);
    public static final Vector3 toScreenPlane = Vector3.of(0, 0, 0);
    public static final Vector3 inScreenPlane = Vector3.of(0, 0, 0);

    public static final Vector3 rotated = Vector3.of(0, 0, 0);

    /**
     * Writes normalized coordinates into screen, where (0.5, 0.5) is the point straight ahead
     * along projection.l and (-1, -1) marks a point behind the viewer.
     */
    public static void projectSkyToScreen(ScreenProjection projection, SkyPoint sky, ScreenPoint screen) {
        // A zero spaz is read as an unfilled cache; at azimuth 0 the cache is recomputed on every
        // call with the same result.
        if (sky.spaz == 0) {
            sky.calculateAngles();
        }

        // Unit direction to the sky point, in the same axes ScreenProjection uses for l.
        s.set(sky.cpel * sky.cpaz, sky.spel, sky.cpel * sky.spaz);
        s.square(sSquared);
        double sSquaredSum = sSquared.sum();

        double dot = projection.l.dotProduct(s);
        // Points at or behind the viewer cannot meet the screen plane in front, so they get the
        // off-screen marker.
        if (dot <= 0.0) {
            screen.x = -1;
            screen.y = -1;
        } else {
            // Scaling s by d / (dot · |s|) places the point where its component along l equals d,
            // which is on the screen plane.
            double ds = projection.d / dot;
            double normalizer = ds / Math.sqrt(sSquaredSum);

            s.scalarMultiplyAndAdd(normalizer, 0, toScreenPlane);

            // The offset from c is split into right and up components, then rotated by the tilt
            // angle.
            projection.c.subtract(toScreenPlane, inScreenPlane);
            double dr = inScreenPlane.dotProduct(projection.r);
            double du = inScreenPlane.dotProduct(projection.u);
            double drtilt = projection.tiltCos * dr + projection.tiltSin * du;
            double dutilt = -dr * projection.tiltSin + projection.tiltCos * du;

            // drtilt = 0 gives x = 0.5 and drtilt = screenWidthInCm gives x = 0; likewise dutilt =
            // 0 gives y = 0.5.
            screen.x = 1.0 - 0.5 * (1.0 + drtilt / projection.screenWidthInCm);
            screen.y = 1.0 - 0.5 * (1.0 - dutilt / projection.screenHeightInCm);
        }
    }

    /**
     * lst is in degrees and right ascension in hours, hence the factor 15; the result goes into
     * sky in radians, with azimuth in [0, 2π].
     */
    public static void projectCelestialToSky(CelestialPoint celestial, double lat, double lst, SkyPoint sky) {
        // For example, lst 100 and right ascension 2 give an hour angle of 70°, whose positive
        // sine later mirrors the azimuth to 2π − a.
        double ha = lst % 360 - 15 * celestial.rightAscension;
        if (ha < 0) {
            ha += 360;
        }
        double h1 = Math.sin(Math.toRadians(celestial.declination)) * Math.sin(Math.toRadians(lat))
                + Math.cos(Math.toRadians(celestial.declination)) * Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(ha));
        // h is the altitude in radians, from the spherical-triangle sine formula.
        double h = Math.asin(h1);
        // When cos(h) or cos(lat) is zero, at the zenith or at a pole, the denominator is zero and
        // acos returns NaN.
        double a1 = (Math.sin(Math.toRadians(celestial.declination)) - Math.sin(Math.toRadians(lat)) * h1)
                / (Math.cos(h) * Math.cos(Math.toRadians(lat)));
        double a = Math.acos(a1);
        if (Math.sin(Math.toRadians(ha)) > 0) {
            a = 2 * Math.PI - a;
        }
        sky.set(a, h);
    }

    /**
     * Rejects only NaN and infinite values, so the (-1, -1) behind-viewer marker still passes.
     */
    public static boolean screenPointIsValid(ScreenPoint toTest) {
        return isValidNumber(toTest.x) && isValidNumber(toTest.y);
    }

    public static boolean isValidNumber(double toTest) {
        return !Double.isInfinite(toTest) && !Double.isNaN(toTest);
    }

    /**
     * Interpolates along the chord between the two unit vectors and then renormalizes. Azimuths 0
     * and π/2 at elevation 0 with t = 0.5 give (0.5, 0, 0.5), which normalizes to azimuth π/4.
     * Opposite points at t = 0.5 give a zero vector and NaN.
     */
    public static void interpolateSkyPointsInWorldSpace(SkyPoint startPoint, SkyPoint endPoint, double t, SkyPoint result) {
        WorldPoint world1 = new WorldPoint();
        WorldPoint world2 = new WorldPoint();
        WorldPoint interpolatedWorld = new WorldPoint();
        WorldPoint normalizedInterpolatedWorld = new WorldPoint();

        projectSkyPointToWorldPoint(startPoint, world1);
        projectSkyPointToWorldPoint(endPoint, world2);
        interpolateWorldPoints(world1, world2, t, interpolatedWorld);
        normalizeWorldPoint(interpolatedWorld, normalizedInterpolatedWorld);

        // atan2 returns azimuths in (−π, π], unlike the [0, 2π] range from projectCelestialToSky.
        double azimuth = Math.atan2(normalizedInterpolatedWorld.z, normalizedInterpolatedWorld.x);
        double elevation = Math.asin(normalizedInterpolatedWorld.y);
        result.set(azimuth, elevation);
    }

    public static void projectSkyPointToWorldPoint(SkyPoint sky, WorldPoint world) {
        world.x = Math.cos(sky.azimuth) * Math.cos(sky.elevation);
        world.y = Math.sin(sky.elevation);
        world.z = Math.sin(sky.azimuth) * Math.cos(sky.elevation);
    }

    public static void interpolateWorldPoints(WorldPoint world1, WorldPoint world2, double t, WorldPoint result) {
        result.x = (1.0 - t) * world1.x + world2.x * t;
        result.y = (1.0 - t) * world1.y + world2.y * t;
        result.z = (1.0 - t) * world1.z + world2.z * t;
    }

    /**
     * A zero-length vector divides by zero and yields NaN components.
     */
    public static void normalizeWorldPoint(WorldPoint world, WorldPoint result) {
        double magnitude = Math.sqrt(Math.pow(world.x, 2) + Math.pow(world.y, 2) + Math.pow(world.z, 2));
        result.x = world.x / magnitude;
        result.y = world.y / magnitude;
        result.z = world.z / magnitude;
    }

    /**
     * Scales normalized screen coordinates to pixels; a point behind the viewer comes back as
     * (-width, -height).
     */
    public static PointF projectSkyToCanvas(ScreenProjection projection, SkyPoint sky, int width, int height) {
        ScreenPoint point = new ScreenPoint();

        projectSkyToScreen(projection, sky, point);
        return new PointF((float) (point.x * width), (float) (point.y * height));
    }

    /**
     * delta is normalized in place, so the caller's vector changes. Both arm ends sit
     * CHEVRON_LENGTH along delta from nextPoint, offset by CHEVRON_WIDTH along the vectors from
     * rotatedLeft2D and rotatedRight2D, in the same units as the screen points.
     */
    public static void chevronForPoint(Vector3 delta, ScreenPoint nextPoint, ScreenPoint leftScreen, ScreenPoint rightScreen) {
        delta.normalize();

        double chevronLength = StarMapConstants.CHEVRON_LENGTH;
        double chevronWidth = StarMapConstants.CHEVRON_WIDTH;

        // rotated is shared scratch, so the left coordinates are read out before the right
        // rotation overwrites it.
        delta.rotatedLeft2D(rotated);
        double xL = nextPoint.x + chevronWidth * rotated.x + chevronLength * delta.x;
        double yL = nextPoint.y + chevronWidth * rotated.y + chevronLength * delta.y;

        delta.rotatedRight2D(rotated);

        double xR = nextPoint.x + chevronWidth * rotated.x + chevronLength * delta.x;
        double yR = nextPoint.y + chevronWidth * rotated.y + chevronLength * delta.y;

        leftScreen.set(xL, yL);
        rightScreen.set(xR, yR);
    }

    /**
     * Gives start minus end with z = 0, a vector pointing from endPoint back toward startPoint.
     */
    public static void calculateVectorBetween(ScreenPoint startPoint, ScreenPoint endPoint, Vector3 result) {
        result.set((startPoint.x - endPoint.x), (startPoint.y - endPoint.y), 0.0);
    }

    /**
     * Reads calendar fields in the default time zone and returns a whole number of days, from 0 to
     * 30, as a double.
     */
    public static double moonAgeFor(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January becomes 1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        /* shift to a March-based year */
        int yy = year - (12 - month) / 10;
        // March becomes 0 and February becomes 11; the year above drops by one only for January
        // and February, where (12 − month) / 10 is 1.
        int mm = month + 9;
        if (mm >= 12) {
            mm -= 12;
        }

        /* Julian day number, with the Gregorian correction */
        int k1 = (int) Math.floor(365.25 * (yy + 4712));
        int k2 = (int) Math.floor(30.6 * mm + 0.5);
        // yy / 100 is integer division, so yy 2023 gives floor(69 × 0.75) − 38 = 13.
        int k3 = (int) Math.floor(Math.floor(yy / 100 + 49) * 0.75) - 38;
        int jd = k1 + k2 + day + 59;
        if (jd > 2299160) {
            jd -= k3;
        }

        /* fraction of the current lunar cycle, scaled to days */
        double ip = fractionalPart((jd - 2451550.1) / 29.530588853);
        // ip lies in [0, 1), so age rounds to a value from 0 through 30.
        int age = (int) Math.round(29.53 * ip);
        return age;
    }

    /**
     * Returns a value in [0, 1); for example, -2.3 gives 0.7.
     */
    private static double fractionalPart(double number) {
        double result = number - Math.floor(number);
        if (result < 0) {
            result = result + 1;
        }
        return result;
    }

}
