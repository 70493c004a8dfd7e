/*
 * Stand-in for the device's calendar provider (CalendarContract.AUTHORITY), which Robolectric
 * lacks. It is not part of the app: tests and the start register it with
 * Robolectric.setupContentProvider. It keeps the inserted calendars and events in memory and
 * answers Instances queries (instances/when/<begin>/<end>) with the events that overlap the range,
 * by begin time. START_DAY and END_DAY are Julian days of the local zone (of UTC for all-day
 * events, whose times are UTC midnights); an event that ends at a midnight does not cover the next
 * day. DISPLAY_COLOR is the event's colour, else its calendar's. Like a device's provider, it
 * throws SecurityException when READ_CALENDAR is not granted. Events do not repeat.
 */
package com.valvidex.notificationcalendar.stubs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Rows get their ids from their position in the list, counting from 1. Queries reach only the
 * Instances path, while the real provider also answers Events and Calendars queries.
 */
public class CalendarProviderStandIn extends ContentProvider {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final int EPOCH_JULIAN_DAY = 2440588;

    private final List<ContentValues> calendars = new ArrayList<>();
    private final List<ContentValues> events = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unlike the real provider, insert checks no WRITE_CALENDAR permission.
        List<ContentValues> table = tableOf(uri);
        table.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, table.size());
    }

    private List<ContentValues> tableOf(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (table.equals(Calendars.CONTENT_URI.getLastPathSegment())) {
            return calendars;
        } else if (table.equals(Events.CONTENT_URI.getLastPathSegment())) {
            return events;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: requires " + Manifest.permission.READ_CALENDAR);
        }
        List<String> path = uri.getPathSegments();
        if (path.size() != 4 || !path.get(0).equals("instances") || !path.get(1).equals("when")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The real provider filters instances by a selection and honours sortOrder. Here any
        // selection throws, sortOrder is ignored, and rows always come in BEGIN order.
        if (selection != null) {
            throw new UnsupportedOperationException("The stand-in answers no selection");
        }
        long rangeBegin = Long.parseLong(path.get(2));
        long rangeEnd = Long.parseLong(path.get(3));

        List<Map<String, Object>> instances = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            ContentValues event = events.get(i);
            long begin = event.getAsLong(Events.DTSTART);
            Long dtEnd = event.getAsLong(Events.DTEND);
            long end = dtEnd == null ? begin : dtEnd;
            if (begin <= rangeEnd && end >= rangeBegin) {
                instances.add(instanceOf(i + 1, event, begin, end));
            }
        }
        instances.sort((a, b) -> Long.compare((Long) a.get(Instances.BEGIN), (Long) b.get(Instances.BEGIN)));

        // A null projection fails here, whereas the real provider then returns all columns.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> instance : instances) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = instance.get(projection[c]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private Map<String, Object> instanceOf(long eventId, ContentValues event, long begin, long end) {
        boolean allDay = Integer.valueOf(1).equals(event.getAsInteger(Events.ALL_DAY));
        TimeZone zone = allDay ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault();
        ContentValues calendar = calendarOf(event.getAsLong(Events.CALENDAR_ID));
        Integer calendarColor = calendar == null ? null : calendar.getAsInteger(Calendars.CALENDAR_COLOR);
        Integer eventColor = event.getAsInteger(Events.EVENT_COLOR);

        Map<String, Object> instance = new HashMap<>();
        instance.put(Instances.EVENT_ID, eventId);
        instance.put(Instances.BEGIN, begin);
        instance.put(Instances.END, end);
        instance.put(Instances.START_DAY, julianDay(begin, zone));
        instance.put(Instances.END_DAY, julianDay(end > begin ? end - 1 : end, zone));
        instance.put(Instances.TITLE, event.getAsString(Events.TITLE));
        instance.put(Instances.ALL_DAY, allDay ? 1 : 0);
        instance.put(Instances.EVENT_COLOR, eventColor);
        instance.put(Instances.CALENDAR_COLOR, calendarColor);
        instance.put(Instances.DISPLAY_COLOR, eventColor != null ? eventColor : calendarColor != null ? calendarColor : 0);
        instance.put(Instances.CALENDAR_DISPLAY_NAME,
                calendar == null ? null : calendar.getAsString(Calendars.CALENDAR_DISPLAY_NAME));
        return instance;
    }

    private ContentValues calendarOf(Long calendarId) {
        if (calendarId == null || calendarId < 1 || calendarId > calendars.size()) {
            return null;
        }
        return calendars.get((int) (long) calendarId - 1);
    }

    private static int julianDay(long millis, TimeZone zone) {
        return (int) Math.floorDiv(millis + zone.getOffset(millis), DAY_MILLIS) + EPOCH_JULIAN_DAY;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The real provider can delete and update rows, but this stub supports neither.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
