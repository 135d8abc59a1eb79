/*
 * Converts a Calendar instant into the time values used to place stars: decimal UTC hours, the
 * Julian date at 0h UTC, days counted from noon on 1 January 2000, and local sidereal time in
 * degrees. localSiderialTimeFor combines the other three. Each public method first switches the
 * passed Calendar to UTC in place, so the caller's object keeps that time zone afterwards.
 */
package com.tw.soltemex.util.starmaps;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class StarMapTime {
    public static final String TAG = StarMapTime.class.getName();

    private static Calendar toUTC(Calendar date) {
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        return date;
    }

    public static double universalTimeAt(Calendar date) {
        date = toUTC(date);
        // Read after the zone switch, so these are UTC fields; for example 14:30:36 gives 14 + 0.5
        // + 0.01 = 14.51 hours.
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = date.get(Calendar.MINUTE);
        int second = date.get(Calendar.SECOND);

        Log.d(TAG + ":universalTimeAt", "Hour: " + hour);
        Log.d(TAG + ":universalTimeAt", "Minute: " + minute);
        Log.d(TAG + ":universalTimeAt", "Second: " + second);

        return hour + (minute / 60.0) + (second / 3600.0);
    }

    public static double julianDateAt(Calendar date) {
        date = toUTC(date);

        float year = date.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the usual range of 1 to 12.
        float month = date.get(Calendar.MONTH) + 1;
        float day = date.get(Calendar.DAY_OF_MONTH);

        Log.d(TAG + ":julianTimeAt", "Year: " + year);
        Log.d(TAG + ":julianTimeAt", "Month: " + month);
        Log.d(TAG + ":julianTimeAt", "Day: " + day);

        // January and February count as months 13 and 14 of the previous year, so any leap day
        // falls at the end of the counted year.
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double A = Math.floor(year / 100);
        // Gregorian calendar correction; for 2000-01-01 the year becomes 1999, so A = 19 and B = 2
        // - 19 + 4 = -13.
        double B = 2 - A + Math.floor(A / 4);
        // Only the date is used, so the result always ends in .5 (midnight); 2000-01-01 gives
        // 2451653 + 428 + 1 - 13 - 1524.5 = 2451544.5.
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + B - 1524.5;
    }

    public static double julianDaysSinceYear2000At(Calendar date) {
        // Subtracts 2451545.0 in total, so midnight on 1 January 2000 gives -0.5 and noon that day
        // would give 0.
        return julianDateAt(date) - 2451544.5 - 0.5;
    }

    public static double localSiderialTimeFor(double longitude, Calendar date) {
        final double UT = universalTimeAt(date);
        final double julianDaysSinceYear2000 = julianDaysSinceYear2000At(date);
        // Adds the fraction of the day that has passed, since the Julian date above stops at
        // midnight.
        final double siderialD = julianDaysSinceYear2000 + (UT / 24);
        // Result is in degrees and is not reduced to 0–360; 15 * UT turns hours into degrees of
        // Earth rotation.
        final double LST = 100.46 + (0.985647 * siderialD) + longitude + (15.0f * UT);

        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMMM yyyy HH:mm.s");
        dateFormatter.setCalendar(date);

        Log.d(TAG + ":localSiderialTimeFor", "Date: " + dateFormatter.format(date.getTime()));
        Log.d(TAG + ":localSiderialTimeFor", "Longitude: " + Math.toRadians(longitude));
        Log.d(TAG + ":localSiderialTimeFor", "Julian Days Since Year 2000: " + julianDaysSinceYear2000);
        Log.d(TAG + ":localSiderialTimeFor", "Universal Time (UT): " + UT);
        Log.d(TAG + ":localSiderialTimeFor", "Local Siderial Time (LST): " + LST);

        return LST;
    }
}
