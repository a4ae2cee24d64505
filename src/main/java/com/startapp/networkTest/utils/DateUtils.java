/*
 * Turns epoch milliseconds into text or into calendar fields, both read in the JVM's default time
 * zone as it is at the moment of the call.
 */
package com.startapp.networkTest.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds in the device's time zone.
 */
public class DateUtils {
    /** Tableau's "yyyy-MM-dd HH:mm:ss.SSS" when tableau is true, else ISO 8601 with the offset. */
    public static String format(long millis, boolean tableau) {
        // The Z letter appends the zone offset as +hhmm, for example +0100, while the tableau
        // pattern carries no zone at all.
        String pattern = tableau ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        // A new SimpleDateFormat per call means no instance is shared between threads, and
        // Locale.US keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static CalendarFields getCalendarFields(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        CalendarFields fields = new CalendarFields();
        fields.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January becomes 1 as CalendarFields expects.
        fields.month = calendar.get(Calendar.MONTH) + 1;
        fields.day = calendar.get(Calendar.DAY_OF_MONTH);
        fields.hour = calendar.get(Calendar.HOUR_OF_DAY);
        fields.minute = calendar.get(Calendar.MINUTE);
        fields.second = calendar.get(Calendar.SECOND);
        fields.millisecond = calendar.get(Calendar.MILLISECOND);
        return fields;
    }
}
