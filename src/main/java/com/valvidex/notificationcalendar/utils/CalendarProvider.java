/*
 * Queries CalendarContract.Instances for a time window and turns each row into a CalEvent. When
 * any calendar names are selected, rows from calendars whose display name is not among them are
 * skipped. getJulianEvents widens a start time to whole weeks for a grid. getEventsForDay then
 * filters an already loaded list by Julian day, so a grid is queried once and split per cell
 * without further queries.
 */
package com.valvidex.notificationcalendar.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.valvidex.notificationcalendar.models.CalEvent;
import com.valvidex.notificationcalendar.models.JulianEvent;

import org.joda.time.DateTime;
import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads event instances from the system calendar. When calendars are selected (DBAdapter), only
 * their events are kept.
 */
public class CalendarProvider {
    /**
     * The Julian day number of 1970-01-01. Adding it to an epoch day gives the numbering of
     * START_DAY and END_DAY.
     */
    private static final int EPOCH_JULIAN_DAY = 2440588;

    private static final String[] INSTANCE_PROJECTION = {
        CalendarContract.Instances.BEGIN,
        CalendarContract.Instances.END,
        CalendarContract.Instances.START_DAY,
        CalendarContract.Instances.END_DAY,
        CalendarContract.Instances.TITLE,
        CalendarContract.Instances.ALL_DAY,
        CalendarContract.Instances.DISPLAY_COLOR,
        CalendarContract.Instances.CALENDAR_DISPLAY_NAME
    };

    private final Context context;
    private final ContentResolver resolver;

    public CalendarProvider(Context context, ContentResolver resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    /**
     * The instances that overlap startMillis to endMillis, by begin time.
     */
    public ArrayList<CalEvent> queryInstances(long startMillis, long endMillis) {
        ArrayList<CalEvent> events = new ArrayList<>();
        // An empty list turns the filter off, and every instance is kept.
        ArrayList<String> selectedCalendars = EventUtils.getSelectedCalendarNames(context);

        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes the window's begin and end millis as two path segments, in that
        // order.
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, endMillis);

        Cursor cursor = resolver.query(builder.build(), INSTANCE_PROJECTION, null, null,
                CalendarContract.Instances.BEGIN + " ASC");
        // A null cursor gives an empty list rather than an exception.
        if (cursor == null) {
            return events;
        }
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow INSTANCE_PROJECTION: 0 begin, 1 end, 2 and 3 start and end
                // day, 4 title, 5 all-day flag, 6 colour, 7 calendar display name.
                String calendarName = cursor.getString(7);
                if (!selectedCalendars.isEmpty() && (calendarName == null
                        || !selectedCalendars.contains(calendarName.toLowerCase(Locale.getDefault())))) {
                    continue;
                }
                events.add(new CalEvent(cursor.getString(4), cursor.getLong(0), cursor.getLong(1),
                        cursor.getInt(5) == 1, cursor.getInt(6), cursor.getInt(2), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * The events of weekCount weeks from startMillis.
     */
    public ArrayList<JulianEvent> getJulianEvents(long startMillis, int weekCount) {
        // Six weeks, for example, add 42 days. The 1 ms subtraction keeps the end inside the last
        // day, so instances starting at the following midnight fall outside the window.
        long endMillis = new DateTime(startMillis).plusDays(weekCount * 7).getMillis() - 1;
        return new ArrayList<JulianEvent>(queryInstances(startMillis, endMillis));
    }

    /**
     * The events that cover the given local day, in their order.
     */
    public List<JulianEvent> getEventsForDay(LocalDate day, List<JulianEvent> events) {
        // For example, 1970-01-02 is epoch day 1, which gives Julian day 2440589.
        int julianDay = (int) day.toEpochDay() + EPOCH_JULIAN_DAY;
        List<JulianEvent> dayEvents = new ArrayList<>();
        for (JulianEvent event : events) {
            // Both bounds are inclusive, so a multi-day event is listed for every day it covers.
            if (event.getStartDay() <= julianDay && julianDay <= event.getEndDay()) {
                dayEvents.add(event);
            }
        }
        return dayEvents;
    }
}
