/*
 * Checks the star-map maths against known values: local sidereal time, projecting right ascension
 * and declination to altitude and azimuth, projecting sky points onto the screen for a facing
 * direction (also through ThreadedScreenPointCalculator for 100,000 stars), moon age to phase
 * image and words, and smoothing of the compass orientation. The projections write into an output
 * object the caller supplies, so one SkyPoint or ScreenPoint is reused across calls. Angles from
 * the sky projection come back in radians and are converted before they are compared.
 */
package com.tw.soltemex.util.starmaps;

import static org.junit.Assert.assertEquals;

import com.tw.soltemex.R;
import com.tw.soltemex.util.UIHelpers;
import com.tw.soltemex.util.starmaps.renderers.ThreadedScreenPointCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StarMapRulesTest {

    @Test
    public void localSiderialTimeMatchesTheIauSiderialTime() throws Exception {
        // Expected values from the IAU 1982 GMST expression plus the longitude.
        // 23:10 UT, 10 Aug 1998 at Birmingham (1 deg 55' W): 304.808 deg.
        Calendar birmingham = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, including milliseconds, so only the values set next count.
        birmingham.clear();
        birmingham.set(1998, Calendar.AUGUST, 10, 23, 10, 0);
        // 1 deg 55' is 1 + 55/60 = 1.9166667, negative because west. The result is wrapped into 0
        // to 360 before it is compared.
        assertEquals(304.808, wrap(StarMapTime.localSiderialTimeFor(-1.9166667, birmingham)), 0.01);

        // 04:21:30 AEST on 9 Apr 2024 in Sydney is 18:21:30 UT on 8 Apr: 264.084 deg.
        Calendar sydney = new GregorianCalendar(TimeZone.getTimeZone("Australia/Sydney"));
        // The +1000 offset in the text fixes the instant, whatever zone the calendar itself uses.
        sydney.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").parse("2024-04-09 04:21:30 +1000"));
        assertEquals(264.084, wrap(StarMapTime.localSiderialTimeFor(151.2093, sydney)), 0.01);
    }

    @Test
    public void celestialPointsProjectToAltitudeAndAzimuth() {
        // M13 (RA 16h41.7m, Dec +36 28') from latitude 52.5 N at LST 304.808: 54.4 deg west of
        // the meridian, altitude 49.169, azimuth 269.147.
        CelestialPoint m13 = new CelestialPoint(16 + 41.7 / 60, 36 + 28.0 / 60);
        SkyPoint sky = new SkyPoint();
        StarMapCalculations.projectCelestialToSky(m13, 52.5, 304.808, sky);
        assertEquals(49.169, Math.toDegrees(sky.elevation), 0.01);
        assertEquals(269.147, Math.toDegrees(sky.azimuth), 0.01);

        // The same hour angle east of the meridian mirrors the azimuth.
        StarMapCalculations.projectCelestialToSky(m13, 52.5, 250.425 - 54.383, sky);
        assertEquals(49.169, Math.toDegrees(sky.elevation), 0.01);
        assertEquals(90.853, Math.toDegrees(sky.azimuth), 0.01);
    }

    @Test
    public void skyPointsProjectOntoTheScreenFacingTheView() {
        // Facing east, level, with the eye as far from the screen as its half-width and
        // half-height: 45 deg to the right reaches the right edge, 45 deg up the top edge.
        Orientation east = new Orientation();
        east.azimuth = 90;
        ScreenProjection projection = new ScreenProjection();
        projection.updateFrom(east, 10, 10, 10);
        ScreenPoint screen = new ScreenPoint();

        StarMapCalculations.projectSkyToScreen(projection, new SkyPoint(Math.toRadians(90), 0), screen);
        // Screen coordinates are fractions of the view: the view's centre is (0.5, 0.5), the right
        // edge is x = 1, and the top edge is y = 0.
        assertEquals(0.5, screen.x, 1e-9);
        assertEquals(0.5, screen.y, 1e-9);
        StarMapCalculations.projectSkyToScreen(projection, new SkyPoint(Math.toRadians(135), 0), screen);
        assertEquals(1.0, screen.x, 1e-9);
        assertEquals(0.5, screen.y, 1e-9);
        StarMapCalculations.projectSkyToScreen(projection, new SkyPoint(Math.toRadians(90), Math.toRadians(45)), screen);
        assertEquals(0.5, screen.x, 1e-9);
        assertEquals(0.0, screen.y, 1e-9);
        // Behind the viewer: off screen.
        StarMapCalculations.projectSkyToScreen(projection, new SkyPoint(Math.toRadians(270), 0), screen);
        // (-1, -1) marks a point that cannot be shown.
        assertEquals(-1.0, screen.x, 0.0);
        assertEquals(-1.0, screen.y, 0.0);

        // The worker threads have projected every star by the time the call returns.
        List<Star> stars = new ArrayList<Star>();
        for (int i = 0; i < 100000; i++) {
            Star star = new Star(i, "", "", 0.0, 0.0, 1.0, 0.0);
            // Every star sits straight ahead, so any star left unprojected fails the x = 0.5 check
            // below.
            star.sky = new SkyPoint(Math.toRadians(90), 0);
            stars.add(star);
        }
        ThreadedScreenPointCalculator calculator = new ThreadedScreenPointCalculator();
        // The star list and projection are handed over before projectSkyPointsToScreen runs.
        calculator.setupWith(stars, projection);
        calculator.projectSkyPointsToScreen();
        for (Star star : stars) {
            assertEquals(0.5, star.screen.x, 1e-9);
        }
    }

    @Test
    public void moonAgeGivesThePhaseOnKnownDates() {
        // 2024 lunar phases: new 8 Apr, first quarter 15 Apr, full 23/24 Apr, last quarter 1 May.
        assertPhase(2024, Calendar.APRIL, 8, R.drawable.moon_new, R.string.moon_new);
        assertPhase(2024, Calendar.APRIL, 15, R.drawable.moon_half, R.string.moon_first_quarter);
        assertPhase(2024, Calendar.APRIL, 23, R.drawable.moon_full, R.string.moon_full);
        assertPhase(2024, Calendar.MAY, 1, R.drawable.moon_half1, R.string.moon_last_quarter);
        // Crescents and gibbous phases in between, on either side of full.
        assertPhase(2024, Calendar.APRIL, 11, R.drawable.moon_crescent, R.string.moon_waxing_crescent);
        assertPhase(2024, Calendar.APRIL, 19, R.drawable.moon_gibbous, R.string.moon_waxing_gibbous);
        assertPhase(2024, Calendar.APRIL, 27, R.drawable.moon_gibbous1, R.string.moon_waning_gibbous);
        assertPhase(2024, Calendar.MAY, 5, R.drawable.moon_crescent1, R.string.moon_waning_crescent);
    }

    @Test
    public void smoothedAzimuthBlendsAcrossNorth() {
        Orientation smooth = new Orientation();
        Orientation sensor = new Orientation();
        smooth.azimuth = 350;
        sensor.azimuth = 10;
        smooth.updateFrom(sensor);
        // 350 and 10 are 20 degrees apart across north. A fifth of that moves 350 to 354 instead
        // of averaging toward 180.
        assertEquals(354, smooth.azimuth, 1e-9);

        smooth.azimuth = 1;
        sensor.azimuth = 341;
        sensor.elevation = Double.NaN;
        sensor.tilt = 10;
        smooth.updateFrom(sensor);
        // 1 and 341 are 20 degrees apart the other way, so 1 - 4 = -3 wraps to 357.
        assertEquals(357, smooth.azimuth, 1e-9);
        // A NaN elevation from the sensor leaves the smoothed elevation at 0 instead of making it
        // NaN.
        assertEquals(0, smooth.elevation, 0.0);
        // Tilt moves a fifth of the way as well, from 0 toward 10, giving 2.
        assertEquals(2, smooth.tilt, 1e-9);
    }

    private static void assertPhase(int year, int month, int day, int image, int description) {
        // Uses the default time zone, so each date is checked at local noon.
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day, 12, 0);
        // The age is cut to whole days before UIHelpers maps it to an image and words.
        int age = (int) StarMapCalculations.moonAgeFor(date.getTime());
        assertEquals("image on " + date.getTime(), image, UIHelpers.moonImageFor(age));
        assertEquals("words on " + date.getTime(), description, UIHelpers.moonDescriptionFor(age));
    }

    private static double wrap(double degrees) {
        // Java's % keeps the sign of the dividend, so 360 is added before a second %; for example,
        // -10 becomes 350.
        return ((degrees % 360) + 360) % 360;
    }
}
