/*
 * Renders the agenda notification over events added to the calendar and checks each row's title,
 * time range and dot colour. It also covers the switch between 12- and 24-hour time. A second test
 * checks the cap of ten event rows, followed by a count row, and the single placeholder row shown
 * when there are no events.
 */
package com.valvidex.notificationcalendar.services;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.valvidex.notificationcalendar.CalendarTestBase;
import com.valvidex.notificationcalendar.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgendaViewTest extends CalendarTestBase {
    @Test
    public void agendaListsTheDaysEvents() {
        // In UTC the all-day event (from UTC midnight) comes first by begin time.
        useZone("UTC");
        LocalDate today = LocalDate.now();
        addEvent("Lunch", today.atTime(12, 30), 60, 0xFF0000FF);
        // An empty title is shown as (No title).
        addEvent("", today.atTime(9, 0), 15, 0xFFFF0000);
        addEvent("Holiday", today.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
                today.plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(), true, 0xFF00AA00, 0);
        // Tomorrow's event must not appear, which is why three rows are expected, not four.
        addEvent("Tomorrow", today.plusDays(1).atTime(9, 0), 60, 0xFF000000);

        process(3);

        View shown = shown();
        assertEquals(today.format(DateTimeFormatter.ofPattern("MMMM dd", Locale.getDefault())),
                text(shown, R.id.month_label));
        ViewGroup rows = shown.findViewById(R.id.calendar);
        assertEquals(3, rows.getChildCount());
        assertRow(rows.getChildAt(0), "Holiday", "All day", 0xFF00AA00);
        assertRow(rows.getChildAt(1), "(No title)", "9:00 AM - 9:15 AM", 0xFFFF0000);
        assertRow(rows.getChildAt(2), "Lunch", "12:30 PM - 1:30 PM", 0xFF0000FF);

        // Switching the system clock to 24-hour and rendering again changes only the time format;
        // rows() is fetched anew because the old view belongs to the earlier notification.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        process(3);
        assertEquals("12:30 - 13:30", text(rows().getChildAt(2), android.R.id.text2));
    }

    private static void assertRow(View row, String title, String time, int color) {
        assertEquals(title, text(row, android.R.id.text1));
        assertEquals(time, text(row, android.R.id.text2));
        assertEquals(color, centerPixel(row.findViewById(R.id.eventIndicator)));
    }

    @Test
    public void tenRowsThenMoreRowOrNoEventsRow() {
        LocalDate today = LocalDate.now();
        process(3);
        assertEquals(1, rows().getChildCount());
        assertEquals("No events", text(rows().getChildAt(0), android.R.id.text1));

        for (int i = 0; i < 11; i++) {
            // Event i starts at 8:00 plus i minutes, so row order matches the index.
            addEvent("event " + i, today.atTime(8, i), 30, 0xFF000000);
        }
        process(3);
        // Eleven events give ten event rows plus one row counting the one left over.
        assertEquals(11, rows().getChildCount());
        assertEquals("event 9", text(rows().getChildAt(9), android.R.id.text1));
        assertEquals("1 more event", text(rows().getChildAt(10), android.R.id.text1));

        addEvent("event 11", today.atTime(8, 11), 30, 0xFF000000);
        addEvent("event 12", today.atTime(8, 12), 30, 0xFF000000);
        // Thirteen events still give eleven rows; the last one counts the three not shown, in the
        // plural.
        process(3);
        assertEquals(11, rows().getChildCount());
        assertEquals("3 more events", text(rows().getChildAt(10), android.R.id.text1));
    }
}
