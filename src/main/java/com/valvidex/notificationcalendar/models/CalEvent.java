package com.valvidex.notificationcalendar.models;

import android.content.Context;

import com.valvidex.notificationcalendar.utils.CalendarProvider;

import org.joda.time.DateTime;

import java.util.ArrayList;

/**
 * One instance of a calendar event, as the agenda shows it.
 */
public class CalEvent extends JulianEvent {
    /**
     * begin and end are epoch milliseconds from the instances query. The day range is kept in
     * JulianEvent.
     */
    public String title;
    public long begin;
    public long end;
    public boolean allDay;

    public CalEvent(String title, long begin, long end, boolean allDay, int color, int startDay, int endDay) {
        super(color, startDay, endDay);
        this.title = title;
        this.begin = begin;
        this.end = end;
        this.allDay = allDay;
    }

    /**
     * The event instances that overlap start to end, by begin time.
     */
    public static ArrayList<CalEvent> queryRange(Context context, DateTime start, DateTime end) {
        // A new provider is made on each call. The result is empty when no cursor comes back, and
        // holds only the selected calendars' events when any are selected.
        return new CalendarProvider(context, context.getContentResolver())
                .queryInstances(start.getMillis(), end.getMillis());
    }
}
