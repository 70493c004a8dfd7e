/*
 * Renders the month notification and walks all six week rows day by day. It checks the day
 * numbers, today's highlight, grey days outside the month, month names on each 1st, up to three
 * coloured dots, and the notification channel used. A second test samples pixels of the today
 * outline for both shapes in two views.
 */
package com.valvidex.notificationcalendar.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvidex.notificationcalendar.CalendarTestBase;
import com.valvidex.notificationcalendar.R;
import com.valvidex.notificationcalendar.utils.State;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonthViewTest extends CalendarTestBase {

    @Test
    public void monthShowsGridTodayAndDots() {
        LocalDate today = LocalDate.now();
        // The busy day is the 15th, or the 16th when today is the 15th, so it is never today and
        // always inside this month.
        LocalDate busyDay = today.withDayOfMonth(today.getDayOfMonth() == 15 ? 16 : 15);
        // Colour 0 means no colour was set; today's dot then comes out as 0xFF00FF00.
        addEvent("unset colour", today.atTime(10, 0), 60, 0);
        addEvent("a", busyDay.atTime(8, 0), 30, 0xFFFF0000);
        addEvent("b", busyDay.atTime(9, 0), 30, 0xFF0000FF);
        addEvent("c", busyDay.atTime(10, 0), 30, 0xFF000000);
        // Four events fall on one day but there are only three dot slots: red, blue and black are
        // expected, in begin-time order, and the fourth, yellow event gets no dot.
        addEvent("d", busyDay.atTime(11, 0), 30, 0xFFFFFF00);

        process(1);

        View shown = shown();
        assertEquals(today.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())),
                text(shown, R.id.month_label));
        ViewGroup rows = shown.findViewById(R.id.calendar);
        // One header row plus six week rows, each with seven cells.
        assertEquals(7, rows.getChildCount());
        assertEquals("Sun", text(((ViewGroup) rows.getChildAt(0)).getChildAt(0), android.R.id.text1));

        LocalDate first = today.withDayOfMonth(1);
        // The grid starts on the Sunday on or before the 1st, so the first row may hold days of
        // the previous month.
        LocalDate day = first.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        for (int week = 1; week <= 6; week++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(week);
            assertEquals(7, row.getChildCount());
            for (int column = 0; column < 7; column++, day = day.plusDays(1)) {
                View cell = row.getChildAt(column);
                assertEquals(String.valueOf(day.getDayOfMonth()), text(cell, android.R.id.text1));
                boolean isToday = day.equals(today);
                // Only today's cell contains the highlight view; every other cell lacks it.
                assertEquals(day.toString(), isToday, cell.findViewById(R.id.todayBackground) != null);
                if (day.getMonth() != today.getMonth()) {
                    assertEquals(0xFF9E9E9E, textColor(cell, android.R.id.text1));
                }
                // Every 1st carries its month name in the cell, including a 1st among the trailing
                // days of the next month.
                if (day.getDayOfMonth() == 1) {
                    assertEquals(day.format(DateTimeFormatter.ofPattern("MMMM", Locale.getDefault())),
                            text(cell, R.id.month_label));
                }
                if (isToday) {
                    assertEquals(0xFFFFFFFF, textColor(cell, android.R.id.text1));
                    assertEquals(View.VISIBLE, cell.findViewById(R.id.eventIndicatorCenter).getVisibility());
                    assertEquals(0xFF00FF00, centerPixel(cell.findViewById(R.id.eventIndicatorCenter)));
                } else if (day.equals(busyDay)) {
                    assertEquals(0xFFFF0000, centerPixel(cell.findViewById(R.id.eventIndicatorLeft)));
                    assertEquals(0xFF0000FF, centerPixel(cell.findViewById(R.id.eventIndicatorCenter)));
                    assertEquals(0xFF000000, centerPixel(cell.findViewById(R.id.eventIndicatorRight)));
                } else {
                    assertEquals(View.INVISIBLE, cell.findViewById(R.id.eventIndicatorCenter).getVisibility());
                }
            }
        }

        // By default only the icon-hidden channel exists, at minimum importance.
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = manager.getNotificationChannel("calendar_channel_icon_hidden");
        assertNotNull(channel);
        assertEquals(NotificationManager.IMPORTANCE_MIN, channel.getImportance());
        assertNull(manager.getNotificationChannel("calendar_channel_icon_visible"));
    }

    @Test
    public void circleAndSquareOutlineTodayByDefault() {
        for (int shape = 1; shape <= 2; shape++) {
            State.setTodayShape(shape);
            for (int calendarType = 1; calendarType <= 2; calendarType++) {
                process(calendarType);
                Bitmap outline = ((BitmapDrawable) ((ImageView) shown().findViewById(R.id.todayBackground))
                        .getDrawable()).getBitmap();
                // The pixel one below the top centre lies on the outline. OR-ing in full alpha
                // compares its colour alone, and its alpha is then checked separately to be above
                // half.
                int edge = outline.getPixel(outline.getWidth() / 2, 1);
                assertEquals(0xFF212121, edge | 0xFF000000);
                assertTrue(Color.alpha(edge) > 0x80);
                // The centre is fully transparent, so the shape is an outline, not a fill.
                assertEquals(0, Color.alpha(outline.getPixel(outline.getWidth() / 2, outline.getHeight() / 2)));
            }
        }
    }
}
