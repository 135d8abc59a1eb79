/*
 * Robolectric tests that pin UIHelpers' text formats: coordinates in degrees, minutes and seconds
 * with hemisphere letters, azimuths as one of sixteen compass points, and durations and fragment
 * counts as words.
 */
package com.tw.soltemex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIHelpersTest {

    @Test
    public void positionsReadInDegreesMinutesSecondsWithTheirHemisphere() {
        // Sydney Observatory: 33.8688 S = 33 deg 52' 7.68", 151.2093 E = 151 deg 12' 33.48".
        assertEquals("33\u00b0 52' 8\" S, 151\u00b0 12' 33\" E",
                UIHelpers.formatLatitudeLongitude(-33.8688, 151.2093));
        // 0.4778 degrees is 28.668 minutes, and 0.668 minutes is 40.08 seconds, which rounds to
        // 40.
        assertEquals("51\u00b0 28' 40\" N", UIHelpers.formatLatitude(51.4778));
        // -0.0060 degrees is 21.6 seconds, which rounds to 22. The sign alone gives W, even though
        // the degrees and minutes are both 0.
        assertEquals("0\u00b0 0' 22\" W", UIHelpers.formatLongitude(-0.0060));
        // Seconds that round up to a whole minute carry into the degrees.
        assertEquals("11\u00b0 0' 0\" N", UIHelpers.formatLatitude(10.99999));
    }

    @Test
    public void azimuthsNameTheNearestOfSixteenCompassPoints() {
        String[] points = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
                "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        for (int i = 0; i < points.length; i++) {
            // Each point covers 22.5 degrees, so its centre plus or minus 11 stays inside its own
            // sector, which is 11.25 degrees on either side.
            double centre = i * 22.5;
            assertEquals(points[i], UIHelpers.cardinalDirectionFor(centre));
            assertEquals(points[i], UIHelpers.cardinalDirectionFor(centre + 11.0));
            // For N, centre - 11 would be -11, so 360 is added to test 349 instead.
            assertEquals(points[i], UIHelpers.cardinalDirectionFor(centre - 11.0 + (i == 0 ? 360 : 0)));
        }
        // A full turn of 360 counts as north, like 0.
        assertEquals("N", UIHelpers.cardinalDirectionFor(360));
    }

    @Test
    public void durationsAndFragmentsReadAsWords() {
        // 0.2f is the shortest the duration slider gives.
        assertEquals("200 ms or less", UIHelpers.formatDuration(0.2f));
        assertEquals("500 ms", UIHelpers.formatDuration(0.5));
        // Exactly 1.0 takes the singular "second".
        assertEquals("1 second", UIHelpers.formatDuration(1.0));
        // 2.5 seconds is expected as 3, so halves round up.
        assertEquals("3 seconds", UIHelpers.formatDuration(2.5));
        assertEquals("30 seconds or more", UIHelpers.formatDuration(30.0));

        // Zero fragments reads "None" rather than "0 fragments".
        assertEquals("None", UIHelpers.formatFragmentation(0));
        assertEquals("1 fragment", UIHelpers.formatFragmentation(1));
        assertEquals("4 fragments", UIHelpers.formatFragmentation(4));
        assertEquals("10+ fragments", UIHelpers.formatFragmentation(10));
    }
}
