/*
 * Drives EventReceiver directly with broadcast intents and reads the notification each one
 * rebuilds. It covers arrow and label taps in month, week and agenda modes, and day and list taps
 * that open the system calendar once the support flag is on. It also covers the content and delete
 * intents of the posted notification. The shown day lives in State, so each test sets it before
 * tapping.
 */
package com.valvidex.notificationcalendar.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.valvidex.notificationcalendar.CalendarTestBase;
import com.valvidex.notificationcalendar.R;
import com.valvidex.notificationcalendar.activities.InitActivity;
import com.valvidex.notificationcalendar.utils.State;
import com.valvidex.notificationcalendar.utils.Utils;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

public class EventReceiverTest extends CalendarTestBase {

    /**
     * Explicit intent to EventReceiver, whose action the receiver branches on; it must equal the
     * bound intents for the FLAG_NO_CREATE lookups below to find them.
     */
    private Intent intent(String action) {
        return new Intent(context, EventReceiver.class).setAction(action);
    }

    /**
     * Delivers one tap synchronously and returns the month label of the notification as that tap
     * rebuilt it.
     */
    private String tapAndReadLabel(String action) {
        new EventReceiver().onReceive(context, intent(action));
        return text(shown(), R.id.month_label);
    }

    @Test
    public void arrowsMoveMonthWeekAndDayAcrossYearEndsAndLabelGoesBack() {
        State.setYear(2026);
        // Month 11 is December: the next arrow from it rolls the label to January 2027, and the
        // previous arrow brings back December 2026.
        State.setMonth(11);
        assertEquals("January 2027", tapAndReadLabel(EventReceiver.Actions.nextMonthAction()));
        assertEquals("December 2026", tapAndReadLabel(EventReceiver.Actions.previousMonthAction()));
        // The label tap returns to the current month, whichever month was shown.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())),
                tapAndReadLabel(EventReceiver.Actions.monthLabelAction()));

        State.setNotificationCalendarType(2);
        State.setWeekYear(2026);
        State.setWeekMonth(11);
        // Week mode on 30 December 2026: the next arrow moves one week, to 6 January, so the
        // stored day becomes 6 and the label reads January 2027.
        State.setWeekDay(30);
        assertEquals("January 2027", tapAndReadLabel(EventReceiver.Actions.nextMonthAction()));
        assertEquals(6, State.getWeekDay());

        State.setNotificationCalendarType(3);
        State.setAgendaYear(2027);
        State.setAgendaMonth(0);
        State.setAgendaDay(1);
        // Agenda mode steps one day: back from 1 January 2027 to December 31, then forward again
        // to January 01.
        assertEquals("December 31", tapAndReadLabel(EventReceiver.Actions.previousMonthAction()));
        assertEquals("January 01", tapAndReadLabel(EventReceiver.Actions.nextMonthAction()));
    }

    @Test
    public void dayTapsOpenTheCalendarOnlyWhileSupported() {
        Intent dayTap = intent(EventReceiver.Actions.dayClickAction());
        Intent noEventsTap = intent(EventReceiver.Actions.noEventsClickAction());
        // Both views are built so that the first day cell (request 6000) and the no-events row
        // (request 9321) could be bound; without the support flag, neither PendingIntent exists.
        process(1);
        process(3);
        assertNull(PendingIntent.getBroadcast(context, 6000, dayTap, PendingIntent.FLAG_NO_CREATE));
        assertNull(PendingIntent.getBroadcast(context, 9321, noEventsTap, PendingIntent.FLAG_NO_CREATE));

        Utils.setSupported(context, true);
        process(1);
        process(3);
        assertNotNull(PendingIntent.getBroadcast(context, 9321, noEventsTap, PendingIntent.FLAG_NO_CREATE));
        PendingIntent firstCell = PendingIntent.getBroadcast(context, 6000, dayTap, PendingIntent.FLAG_NO_CREATE);
        // Firing the first cell's saved intent opens the calendar at the first day of the grid,
        // the Sunday on or before the 1st.
        new EventReceiver().onReceive(context, shadowOf(firstCell).getSavedIntent());
        LocalDate firstDay = LocalDate.now().withDayOfMonth(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        assertOpened(firstDay);

        State.setAgendaYear(2027);
        State.setAgendaMonth(0);
        State.setAgendaDay(5);
        // The list tap opens the stored agenda day; month 0 is January, so this is 5 January 2027.
        new EventReceiver().onReceive(context, intent(EventReceiver.Actions.calendarClickAction()));
        assertOpened(LocalDate.of(2027, 1, 5));
    }

    /**
     * Takes the next started activity and expects a calendar view URI that ends in the day's
     * local-midnight epoch millis.
     */
    private void assertOpened(LocalDate day) {
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("content://com.android.calendar/time/" + millis(day.atStartOfDay()), opened.getDataString());
    }

    @Test
    public void notificationTapOpensInitActivityAndDismissalPostsItAgain() {
        process(1);
        Notification notification = posted();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(InitActivity.class.getName(), tap.getComponent().getClassName());

        // With every notification cancelled, the delete intent alone must post it again.
        context.getSystemService(NotificationManager.class).cancelAll();
        new EventReceiver().onReceive(context, shadowOf(notification.deleteIntent).getSavedIntent());
        assertNotNull(posted());
    }
}
