/*
 * Receives the broadcasts from the notification's buttons and day cells and from the midnight
 * alarm, matching each intent action against the strings built in Actions. Navigation actions
 * change the shown month, week or agenda day stored in State, then rebuild the notification
 * through utils.Actions.refresh. The month label instead clears all those fields, so the views
 * fall back to today. Day and calendar taps open the calendar at a date through CalendarUtils. A
 * refresh also re-arms the alarm, so the daily refresh continues as long as each alarm is
 * delivered.
 */
package com.valvidex.notificationcalendar.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvidex.notificationcalendar.utils.CalendarUtils;
import com.valvidex.notificationcalendar.utils.State;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Handles the notification's taps, its dismissal and the midnight alarm.
 */
public class EventReceiver extends BroadcastReceiver {

    /**
     * The action strings and extra keys shared by the notification's intents and onReceive; a
     * sender and this receiver match only when both use these values.
     */
    public static class Actions {
        private static final String PREFIX = "com.valvidex.notificationcalendar.";

        public static String refreshAction() {
            return PREFIX + "REFRESH_ACTION";
        }

        public static String previousMonthAction() {
            return PREFIX + "PREVIOUS_MONTH_ACTION";
        }

        public static String nextMonthAction() {
            return PREFIX + "NEXT_MONTH_ACTION";
        }

        public static String monthLabelAction() {
            return PREFIX + "MONTH_LABEL_ACTION";
        }

        public static String dayClickAction() {
            return PREFIX + "DAY_CLICK_ACTION";
        }

        public static String calendarClickAction() {
            return PREFIX + "CALENDAR_CLICK_ACTION";
        }

        public static String noEventsClickAction() {
            return PREFIX + "NO_EVENTS_CLICK_ACTION";
        }

        /**
         * These extras carry a day cell's date to the day-click branch of onReceive.
         */
        public static String dayExtra() {
            return "day";
        }

        public static String monthExtra() {
            return "month";
        }

        public static String yearExtra() {
            return "year";
        }

        /**
         * Sets the one alarm, replacing any earlier one, that sends refresh at the next local
         * midnight.
         */
        public static void resetAlarms(Context context) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                return;
            }
            Intent intent = new Intent(context, EventReceiver.class).setAction(refreshAction());
            // The fixed request code 700 with FLAG_UPDATE_CURRENT yields the same PendingIntent
            // each time, so set replaces the earlier alarm instead of adding a second one.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 700, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar midnight = Calendar.getInstance();
            // The day is added before the clock is zeroed, so at 23:30 on the 5th the alarm falls
            // at 0:00 on the 6th, not at the midnight already passed.
            midnight.add(Calendar.DATE, 1);
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            // An RTC alarm does not wake the device; it is delivered once the device is awake.
            alarmManager.set(AlarmManager.RTC, midnight.getTimeInMillis(), alarmIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Context appContext = context.getApplicationContext();

        if (Actions.refreshAction().equals(action)) {
            Actions.resetAlarms(appContext);
            refresh(appContext);
        } else if (Actions.previousMonthAction().equals(action)) {
            // Each navigation step writes State first, so the refresh that follows draws the new
            // position.
            move(-1);
            refresh(appContext);
        } else if (Actions.nextMonthAction().equals(action)) {
            move(1);
            refresh(appContext);
        } else if (Actions.monthLabelAction().equals(action)) {
            backToToday();
            refresh(appContext);
        } else if (Actions.dayClickAction().equals(action)) {
            // When extras are missing, the date falls back to year 0, month 0 (January in
            // Calendar's 0-based months) and day 1.
            CalendarUtils.openTime(appContext, new GregorianCalendar(
                    intent.getIntExtra(Actions.yearExtra(), 0),
                    intent.getIntExtra(Actions.monthExtra(), 0),
                    intent.getIntExtra(Actions.dayExtra(), 1)));
        } else if (Actions.calendarClickAction().equals(action) || Actions.noEventsClickAction().equals(action)) {
            // Both taps open the calendar at the agenda's shown day, or at today when none is
            // stored.
            CalendarUtils.openTime(appContext, agendaDay());
        }
    }

    private static void refresh(Context context) {
        com.valvidex.notificationcalendar.utils.Actions.refresh(context);
    }

    /**
     * The shown day of the agenda: today while no agenda year is stored.
     */
    private static GregorianCalendar agendaDay() {
        GregorianCalendar day = new GregorianCalendar();
        if (State.getAgendaYear() != 0) {
            // A stored year of 0 means no agenda day is set. Month is 0-based, as Calendar keeps
            // it.
            day.set(State.getAgendaYear(), State.getAgendaMonth(), State.getAgendaDay());
        }
        // Rebuilt from year, month and date alone, so the result is at midnight rather than at the
        // current time of day.
        return new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
    }

    /**
     * Moves the shown month, week or day (by the stored calendar type) by step.
     */
    private static void move(int step) {
        GregorianCalendar shown = new GregorianCalendar();
        switch (State.getNotificationCalendarType()) {
            case 2:
                if (State.getWeekYear() != 0) {
                    shown.set(State.getWeekYear(), State.getWeekMonth(), State.getWeekDay());
                }
                // Weeks move by whole 7-day steps from the stored day, or from today when weekYear
                // is 0, and the result is stored back as year, month and day.
                shown.add(Calendar.DATE, 7 * step);
                State.setWeekYear(shown.get(Calendar.YEAR));
                State.setWeekMonth(shown.get(Calendar.MONTH));
                State.setWeekDay(shown.get(Calendar.DATE));
                break;
            case 3:
                shown = agendaDay();
                shown.add(Calendar.DATE, step);
                State.setAgendaYear(shown.get(Calendar.YEAR));
                State.setAgendaMonth(shown.get(Calendar.MONTH));
                State.setAgendaDay(shown.get(Calendar.DATE));
                break;
            default:
                // Working from the 1st keeps the month step away from day-of-month limits: 31
                // January plus one month lands on 1 February, and only year and month are stored.
                shown.set(Calendar.DAY_OF_MONTH, 1);
                if (State.getYear() != 0) {
                    shown.set(State.getYear(), State.getMonth(), 1);
                }
                // The default branch serves type 1 as well as type 0 and any other stored value.
                shown.add(Calendar.MONTH, step);
                State.setYear(shown.get(Calendar.YEAR));
                State.setMonth(shown.get(Calendar.MONTH));
                break;
        }
    }

    private static void backToToday() {
        // Zero in every field is the "not set" marker that move and agendaDay read as today.
        State.setYear(0);
        State.setMonth(0);
        State.setWeekYear(0);
        State.setWeekMonth(0);
        State.setWeekDay(0);
        State.setAgendaYear(0);
        State.setAgendaMonth(0);
        State.setAgendaDay(0);
    }
}
