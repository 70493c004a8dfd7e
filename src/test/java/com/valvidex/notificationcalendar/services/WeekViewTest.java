/*
 * Renders the week notification and checks two cases. The first shows the current week in the
 * week-specific text and weekend colours, with a dot only under today. The second shows a stored
 * week that starts on Monday.
 */
package com.valvidex.notificationcalendar.services;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.valvidex.notificationcalendar.CalendarTestBase;
import com.valvidex.notificationcalendar.R;
import com.valvidex.notificationcalendar.utils.Prefs;
import com.valvidex.notificationcalendar.utils.State;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

public class WeekViewTest extends CalendarTestBase {

    @Test
    public void weekShowsTodaysRowInWeekColours() {
        LocalDate today = LocalDate.now();
        // Week colours are set through Prefs before rendering: weekday text is expected in
        // 0xFF0000AA, and Saturday and Sunday in 0xFFAA0000.
        Prefs.getInstance(context).putInt("weekTextColorKey", 0xFF0000AA);
        Prefs.getInstance(context).putInt("weekWeekendColorKey", 0xFFAA0000);
        addEvent("today", today.atTime(12, 0), 60, 0xFF123456);

        process(2);

        ViewGroup rows = rows();
        // The header row plus the single week row.
        assertEquals(2, rows.getChildCount());
        ViewGroup week = (ViewGroup) rows.getChildAt(1);
        LocalDate day = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        for (int column = 0; column < 7; column++, day = day.plusDays(1)) {
            View cell = week.getChildAt(column);
            assertEquals(String.valueOf(day.getDayOfMonth()), text(cell, android.R.id.text1));
            // With Sunday first, columns 0 and 6 are the weekend.
            boolean weekend = column == 0 || column == 6;
            boolean isToday = day.equals(today);
            assertEquals(isToday, cell.findViewById(R.id.todayBackground) != null);
            assertEquals(isToday ? View.VISIBLE : View.INVISIBLE,
                    cell.findViewById(R.id.eventIndicatorCenter).getVisibility());
            // Today's text colour is left unchecked, as it is drawn over the highlight.
            if (!isToday) {
                assertEquals(weekend ? 0xFFAA0000 : 0xFF0000AA, textColor(cell, android.R.id.text1));
            }
        }
    }

    @Test
    public void weekOfStoredDayStartsOnMonday() {
        State.setStartWithMonday(true);
        State.setWeekYear(2027);
        // Month 2 is March, so the stored day is Wednesday 3 March 2027.
        State.setWeekMonth(2);
        State.setWeekDay(3);

        process(2);

        View shown = shown();
        assertEquals("March 2027", text(shown, R.id.month_label));
        ViewGroup rows = shown.findViewById(R.id.calendar);
        ViewGroup header = (ViewGroup) rows.getChildAt(0);
        assertEquals("Mon", text(header.getChildAt(0), android.R.id.text1));
        assertEquals("Sun", text(header.getChildAt(6), android.R.id.text1));
        // With Monday first, the week runs from Monday 1 March to Sunday 7 March, and the 1st in
        // column 0 carries the month name.
        ViewGroup week = (ViewGroup) rows.getChildAt(1);
        assertEquals("1", text(week.getChildAt(0), android.R.id.text1));
        assertEquals("7", text(week.getChildAt(6), android.R.id.text1));
        assertEquals("March", text(week.getChildAt(0), R.id.month_label));
    }
}
