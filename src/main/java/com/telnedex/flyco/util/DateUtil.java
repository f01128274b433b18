/*
 * Writes date text in one fixed layout and answers whether such text lies in the past. Both checks
 * parse through a shared helper that turns null or unreadable text into null, so bad input yields
 * false rather than an exception.
 */
package com.telnedex.flyco.util;

import android.annotation.SuppressLint;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the app stores them: "yyyy-MM-dd HH:mm:ss.SSS" text, which Timestamp.valueOf reads.
 */
public class DateUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate() {
        // A new SimpleDateFormat is made per call because that class is not thread-safe; it
        // formats in the device's default time zone.
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    /**
     * True when the date lies before now. Text that is not a date is never past.
     */
    public static boolean isDatePast(String date) {
        Timestamp timestamp = toTimestamp(date);
        return timestamp != null && timestamp.before(new Timestamp(System.currentTimeMillis()));
    }

    /**
     * True when an offline study period is over: it started, it ended no later than now, and it
     * did not end before it started. Text that is not a date keeps the data.
     */
    public static boolean isOfflineDataDatePassed(String courseStart, String courseEnd) {
        Timestamp start = toTimestamp(courseStart);
        Timestamp end = toTimestamp(courseEnd);
        // An end one day before its start gives false even when both dates are long past; an end
        // exactly equal to the start passes this check.
        return start != null && end != null && !end.before(start) && isDatePast(courseEnd);
    }

    private static Timestamp toTimestamp(String date) {
        if (date == null) {
            return null;
        }
        try {
            // trim() lets surrounding spaces through; Timestamp.valueOf also accepts the text
            // without the fraction, or with fewer fraction digits.
            return Timestamp.valueOf(date.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
