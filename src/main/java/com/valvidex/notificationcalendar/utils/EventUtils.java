/*
 * Reads the app's own calendar-selection table through DBAdapter and returns the names of the
 * calendars marked selected, lowercased. Also holds the column projection for calendar instance
 * queries.
 */
package com.valvidex.notificationcalendar.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.valvidex.notificationcalendar.DBAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class EventUtils {
    
    //Event instance columns
    private static String[] eventProjection = {
        CalendarContract.Instances._ID,
        CalendarContract.Instances.CALENDAR_DISPLAY_NAME,
        CalendarContract.Instances.TITLE,
        CalendarContract.Instances.DESCRIPTION,
        CalendarContract.Instances.DTSTART,
        CalendarContract.Instances.DTEND,
        CalendarContract.Instances.EVENT_TIMEZONE,
        CalendarContract.Instances.ALL_DAY,
        CalendarContract.Instances.DURATION,
        CalendarContract.Instances.CALENDAR_COLOR,
        CalendarContract.Instances.EVENT_COLOR,
        CalendarContract.Instances.EVENT_ID,
        CalendarContract.Instances.RRULE,
        CalendarContract.Instances.RDATE
    };


    /**
     * Opens and closes its own DBAdapter on each call, so it is not tied to any caller's database
     * session.
     */
    public static ArrayList<String> getSelectedCalendarNames(Context context) {
        ArrayList<String> calendarList = new ArrayList<>();

        DBAdapter db = new DBAdapter(context);
        db.open();

        Cursor calendarSelectionCursor = db.getCalendarSelections();

        // A null cursor or one with no rows yields an empty list.
        if (calendarSelectionCursor != null && calendarSelectionCursor.getCount() > 0) {
            calendarSelectionCursor.moveToFirst();
            do {
                // Column 2 holds the selection flag and column 1 the name; only a flag of exactly
                // 1 counts as selected.
                int selected = calendarSelectionCursor.getInt(2);
                if (selected == 1) {
                    String calendarName = calendarSelectionCursor.getString(1);

                    if (!TextUtils.isEmpty(calendarName)) {
                        // Names are lowercased with the default locale and blank ones are skipped;
                        // duplicates are kept, so callers must compare against lowercased text.
                        calendarList.add(calendarName.toLowerCase(Locale.getDefault()));
                    }
                }
            } while (calendarSelectionCursor.moveToNext());
        }

        // The cursor is closed before the database it came from.
        if (calendarSelectionCursor != null && !calendarSelectionCursor.isClosed()) {
            calendarSelectionCursor.close();
        }

        db.close();

        return calendarList;
    }
}
