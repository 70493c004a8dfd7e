/*
 * Adds three named calendars with one event each, then writes selection rows straight into the
 * app's database. It then checks that only events of the selected calendars stay in the agenda.
 */
package com.valvidex.notificationcalendar.services;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CalendarContract;
import android.view.ViewGroup;

import com.valvidex.notificationcalendar.CalendarTestBase;
import com.valvidex.notificationcalendar.DBAdapter;

import org.junit.Test;

import java.time.LocalDate;

public class SelectedCalendarsTest extends CalendarTestBase {

    @Test
    public void selectedCalendarsAloneAreShown() {
        LocalDate today = LocalDate.now();
        for (String name : new String[] {"Work", "Home", "Club"}) {
            ContentValues calendar = new ContentValues();
            calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
            context.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        }
        // Ids 1 to 3 assume the calendars were numbered in insert order; each event starts an hour
        // after the previous one.
        for (int calendarId = 1; calendarId <= 3; calendarId++) {
            long begin = millis(today.atTime(8 + calendarId, 0));
            addEvent("calendar " + calendarId, begin, begin + 3600000, false, 0xFF000000, calendarId);
        }

        process(3);
        // With no selection rows, every calendar's event is shown.
        assertEquals(3, rows().getChildCount());

        // The adapter is opened and closed before the raw inserts, which need the
        // calendar_selections table to exist.
        DBAdapter adapter = new DBAdapter(context).open();
        adapter.close();
        SQLiteDatabase db = context.openOrCreateDatabase("NotificationCalendar.db", 0, null);
        // The names differ in case from the calendars: WORK and club are selected, Home is not,
        // and calendars 1 and 3 are expected, so name matching ignores case.
        String[][] selections = {{"WORK", "1"}, {"Home", "0"}, {"club", "1"}};
        for (String[] selection : selections) {
            ContentValues row = new ContentValues();
            row.put("name", selection[0]);
            row.put("selected", Integer.parseInt(selection[1]));
            db.insert("calendar_selections", null, row);
        }
        db.close();

        process(3);
        ViewGroup rows = rows();
        assertEquals(2, rows.getChildCount());
        assertEquals("calendar 1", text(rows.getChildAt(0), android.R.id.text1));
        assertEquals("calendar 3", text(rows.getChildAt(1), android.R.id.text1));
    }
}
