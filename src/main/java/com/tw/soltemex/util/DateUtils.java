/*
 * Converts dates to and from one text pattern and gives the current moment shifted by one day
 * either way.
 */
package com.tw.soltemex.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * Returns null when the text does not match. A new SimpleDateFormat is made per call, so no
     * formatter is shared between threads. In the pattern, k is the 1–24 hour, so midnight reads
     * as hour 24.
     */
    public static Date parse(String date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd k:m:s z");
        Date parsedDate = null;
        try {
            Log.v(DateUtils.class.getName(), date);
            parsedDate = dateFormatter.parse(date);
        } catch (ParseException e) {
            Log.e(DateUtils.class.getName(), "Failed to parse date");
        }

        return parsedDate;
    }

    /**
     * If the formatter rejects the value, Date.toString() is returned, so the result does not
     * always match the pattern.
     */
    public static String format(Date date) {
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd k:m:s z");
        String formatted;

        try {
            formatted = dateTimeFormatter.format(date);
        } catch (IllegalArgumentException e) {
            Log.e(DateUtils.class.getName(), "Failed to format date" + date.toString());
            formatted = date.toString();
        }
        return formatted;
    }

    /**
     * addDays keeps the current time of day, moving only the calendar day.
     */
    public static Date tomorrow() {
        return org.apache.commons.lang3.time.DateUtils.addDays(new Date(), 1);
    }

    public static Date yesterday() {
        return org.apache.commons.lang3.time.DateUtils.addDays(new Date(), -1);
    }

}
