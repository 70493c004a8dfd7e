package com.valvidex.notificationcalendar.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.MutableDateTime;

public class CalUtil {
    public static DateTime toUtc(DateTime date) {
        return date.withZone(DateTimeZone.UTC);
    }

    public static DateTime toDefaultZone(DateTime date) {
        return date.withZone(DateTimeZone.getDefault());
    }

    /**
     * Counts whole days from the Unix epoch at UTC midnight and adds the epoch's Julian day
     * number, so 1970-01-02 in the input's zone gives 2440589.
     */
    public static int toJulianDay(DateTime date) {
        //Convert to UTC with 0 offset just to get the date easily in UTC, like Calendar.
        MutableDateTime baseDateTimeUtc = new MutableDateTime(DateTimeZone.UTC);
        baseDateTimeUtc.setDate(0);  //Set to Epoch time
        baseDateTimeUtc.setTime(0);
        // The input's local date and time are read at the same clock time in UTC, so the day count
        // is that of the input's local date in its own zone.
        MutableDateTime inputDateTime = new MutableDateTime(date.withZoneRetainFields(DateTimeZone.UTC));

        //Julian day starting at 0 offset from UTC
        int epochJulianDay = 2440588; //Julian day of the Unix epoch
        int offsetJulianDay = Days.daysBetween(baseDateTimeUtc, inputDateTime).getDays();
        return epochJulianDay + offsetJulianDay;
    }
}
