/*
 * Builds and posts one ongoing calendar notification whose custom content is a month grid, a
 * one-week strip or a single-day agenda list, or removes that notification. process picks the mode
 * from the "calendarType" extra, sets weekCount, fills the shared static colour fields from the
 * matching load*Colors method, and then calls the matching build method. buildMonthView serves
 * both month and week modes, and buildAgendaView serves agenda mode. Both build methods read the
 * date being shown from State, query events, add rows of RemoteViews to the container and finish
 * in showNotification, which makes sure the channel exists and posts under a fixed id that
 * cancelNotification also uses. Every cell, row and button gets a broadcast PendingIntent aimed at
 * EventReceiver, so taps come back as receiver actions.
 */
package com.valvidex.notificationcalendar.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.valvidex.notificationcalendar.R;
import com.valvidex.notificationcalendar.ShowCalendar;
import com.valvidex.notificationcalendar.activities.InitActivity;
import com.valvidex.notificationcalendar.models.CalEvent;
import com.valvidex.notificationcalendar.models.JulianEvent;
import com.valvidex.notificationcalendar.receivers.EventReceiver;
import com.valvidex.notificationcalendar.utils.CalUtil;
import com.valvidex.notificationcalendar.utils.CalendarProvider;
import com.valvidex.notificationcalendar.utils.Prefs;
import com.valvidex.notificationcalendar.utils.State;
import com.valvidex.notificationcalendar.utils.Utils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.joda.time.DateTime;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;

/**
 * The colour fields are static, so every instance shares them; each one keeps the value from the
 * last load*Colors call until another call overwrites it. For that reason the load method has to
 * run before the build method, which is the order process uses.
 */
public class ShowCalendarServiceProcessor {

    /**
     * Colour of the ring drawn around today's cell; it is read only when a cell is today.
     */
    private static int todayOutlineColor;
    private static int headerTextColor;
    private static int secondaryTextColor;
    private static int weekendColor;
    /**
     * Applied to the container only when the current mode's customize-background preference is on.
     */
    private static int backgroundColor;
    private static int weekdayColor;
    private static int todayColor;
    private static int textColor;
    /**
     * Drawing helper that process replaces on each call; the build methods use it for themes,
     * bitmaps and text.
     */
    private ShowCalendar calendar;
    /**
     * Number of week rows to draw and fetch: 6 in month mode, 1 in week mode, and 0 for agenda, so
     * that getRangeEnd ends on the start day.
     */
    private int weekCount = 6;

    public ShowCalendarServiceProcessor() { }

    /**
     * Treats a colour of 0 as "no colour set" and uses a fixed fallback instead, so an indicator
     * dot is never drawn fully transparent.
     */
    private int eventColor(JulianEvent e) {
        if (e.getColor() == 0) {
            return 0xFF00FF00; // FALLBACK
        }
        return e.getColor();
    }

    /**
     * Broadcasts the refresh action to EventReceiver; showNotification attaches it as the delete
     * intent, so dismissing the notification sends a refresh.
     */
    private static PendingIntent createReceiverIntent(Context inContext, int requestCode) {
        Intent tapIntent = new Intent(inContext, EventReceiver.class);
        tapIntent.setAction(EventReceiver.Actions.refreshAction());
        return PendingIntent.getBroadcast(inContext, requestCode, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * Query window runs from midnight of the given instant to the end of the last day covered by
     * weekCount. In agenda mode (weekCount 0) that is the single day.
     */
    private ArrayList<CalEvent> loadEvents(Context context, long startMillis) {
        DateTime start = startOfDay(new DateTime(startMillis));
        DateTime end = getRangeEnd(start);
        return CalEvent.queryRange(context, start, end);
    }

    /**
     * Keeps the events whose inclusive Julian day span covers the given day, so a multi-day event
     * shows up on each day it touches. For example, an event with start day 100 and end day 102 is
     * kept for day 101 and dropped for day 103. The list keeps the order of rangeEvents.
     */
    private ArrayList<CalEvent> filterEventsForDay(DateTime day, ArrayList<CalEvent> rangeEvents) {
        ArrayList<CalEvent> list = new ArrayList<>(rangeEvents.size());
        // The day's local date gives its Julian day number, as the event start and end days are
        // local days.
        int julianDay = CalUtil.toJulianDay(day);

        for (CalEvent event : rangeEvents) {
            if (event.getStartDay() <= julianDay && julianDay <= event.getEndDay()) {
                list.add(event);
            }
        }
        return list;
    }

    private DateTime startOfDay(DateTime dt) {
        return dt.withTimeAtStartOfDay();
    }
    
    /**
     * Uses the same notification id that showNotification posts with, so this removes the calendar
     * notification. It does nothing when the system service is missing.
     */
    public static void cancelNotification(Context inContext) {
        NotificationManager notificationManager = (NotificationManager) inContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancel(549836);
        }
    }
    
    /**
     * A light icon colour selects the "visible" channel and any other colour selects the "hidden"
     * one. The notification is ongoing, does not auto-cancel, hides its timestamp and alerts only
     * on its first post, so repeated refreshes update it silently. Request codes 500 and 501 keep
     * the delete and content PendingIntents separate from the others built here.
     */
    private void showNotification(Context context, NotificationManager notificationManager, RemoteViews contentView) {
        int iconColor = calendar.getIconColor(context);
        String channelId = ShowCalendar.isLightColor(iconColor) ?
                "calendar_channel_icon_visible" :
                "calendar_channel_icon_hidden";

        Notification notification =
                new NotificationCompat.Builder(context, channelId)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(calendar.getContentText(context))
                        .setSmallIcon(calendar.getSmallIcon(context))
                        .setDeleteIntent(createReceiverIntent(context, 500))
                        .setContentIntent(createActivityIntent(context, 501))
                        .setAutoCancel(false)
                        .setShowWhen(false)
                        .setOngoing(true)
                        .setOnlyAlertOnce(true)
                        .setContent(contentView)
                        .setColor(iconColor)
                        .build();

        // On Android O and later a notification posted to a channel that does not exist is not
        // shown, so the channel is created before notify.
        createChannel(context, channelId, iconColor, notificationManager);

        if (notificationManager != null) {
            notificationManager.notify(549836, notification);
        }
    }
    
    /**
     * All three broadcasts use request code 0, but each intent has its own action, and
     * PendingIntents whose intents differ in action are kept distinct. So the previous, next and
     * label taps each reach the receiver with their own action.
     */
    private void bindHeaderClicks(Context context, RemoteViews views) {
        PendingIntent prevIntent = PendingIntent.getBroadcast(
              context,
              0,
              new Intent(context, EventReceiver.class).setAction(EventReceiver.Actions.previousMonthAction()),
              PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.prev_month_button, prevIntent);

        PendingIntent nextIntent = PendingIntent.getBroadcast(
              context,
              0,
              new Intent(context, EventReceiver.class).setAction(EventReceiver.Actions.nextMonthAction()),
              PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.next_month_button, nextIntent);

        PendingIntent labelClickIntent = PendingIntent.getBroadcast(
            context,
            0,
            new Intent(context, EventReceiver.class).setAction(EventReceiver.Actions.monthLabelAction()),
            PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.month_label, labelClickIntent);
    }
    
    /**
     * Shows up to three dots for the day in list order: none for no events, a centre dot for one,
     * left and right dots for two, and all three slots for three or more. Events after the third
     * are not shown. Every branch sets all three visibilities, because a slot's earlier state must
     * not carry over.
     */
    private void setEventIndicators(Context context, RemoteViews parentRemoteViews, List<JulianEvent> eventList) {
        int eventCount = eventList.size();

        if (eventCount == 0) {
            parentRemoteViews.setViewVisibility(R.id.eventIndicatorLeft, View.INVISIBLE);
            parentRemoteViews.setViewVisibility(R.id.eventIndicatorCenter, View.INVISIBLE);
            parentRemoteViews.setViewVisibility(R.id.eventIndicatorRight, View.INVISIBLE);
        }
        else if (eventCount == 1) {
            int color0 = eventColor(eventList.get(0));
            Bitmap bitmap0 = calendar.getIndicatorBitmap(context, color0);
            parentRemoteViews.setImageViewBitmap(R.id.eventIndicatorCenter, bitmap0);
            parentRemoteViews.setViewVisibility(R.id.eventIndicatorLeft, View.INVISIBLE);
            parentRemoteViews.setViewVisibility(R.id.eventIndicatorCenter, View.VISIBLE);
            parentRemoteViews.setViewVisibility(R.id.eventIndicatorRight, View.INVISIBLE);
        }
        else if (eventCount == 2) {
            int color0 = eventColor(eventList.get(0));
            int color1 = eventColor(eventList.get(1));

            Bitmap bitmap0 = calendar.getIndicatorBitmap(context, color0);
            Bitmap bitmap1 = calendar.getIndicatorBitmap(context, color1);

            parentRemoteViews.setImageViewBitmap(R.id.eventIndicatorLeft, bitmap0);
            parentRemoteViews.setImageViewBitmap(R.id.eventIndicatorRight, bitmap1);

            parentRemoteViews.setViewVisibility(R.id.eventIndicatorLeft, View.VISIBLE);
            parentRemoteViews.setViewVisibility(R.id.eventIndicatorCenter, View.INVISIBLE);
            parentRemoteViews.setViewVisibility(R.id.eventIndicatorRight, View.VISIBLE);
        }
        else if (eventCount >= 3) {
            int color0 = eventColor(eventList.get(0));
            int color1 = eventColor(eventList.get(1));
            int color2 = eventColor(eventList.get(2));

            Bitmap bitmap0 = calendar.getIndicatorBitmap(context, color0);
            Bitmap bitmap1 = calendar.getIndicatorBitmap(context, color1);
            Bitmap bitmap2 = calendar.getIndicatorBitmap(context, color2);

            parentRemoteViews.setImageViewBitmap(R.id.eventIndicatorLeft, bitmap0);
            parentRemoteViews.setImageViewBitmap(R.id.eventIndicatorCenter, bitmap1);
            parentRemoteViews.setImageViewBitmap(R.id.eventIndicatorRight, bitmap2);

            parentRemoteViews.setViewVisibility(R.id.eventIndicatorLeft, View.VISIBLE);
            parentRemoteViews.setViewVisibility(R.id.eventIndicatorCenter, View.VISIBLE);
            parentRemoteViews.setViewVisibility(R.id.eventIndicatorRight, View.VISIBLE);
        }
    }
    
    /**
     * DateFormatSymbols.getShortWeekdays is indexed by the Calendar constants (SUNDAY is 1 through
     * SATURDAY is 7, and index 0 is empty). The entries of the order array must be those
     * constants, and they set the left-to-right order of the header cells.
     */
    private void addWeekdayHeader(Context context, RemoteViews remoteViews, boolean startWithMonday) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.a_row_header);
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        int[] weekdayOrder = startWithMonday ?
                calendar.getWeekdayOrderMonday() :
                calendar.getWeekdayOrderSunday();

        for (int weekday : weekdayOrder) {
          RemoteViews child = new RemoteViews(context.getPackageName(), R.layout.a_cell_header);
          child.setTextColor(android.R.id.text1, weekdayColor);
          child.setTextViewText(android.R.id.text1, weekdays[weekday]);
          row.addView(R.id.row_container, child);
        }
        remoteViews.addView(R.id.calendar, row);
    }

    /**
     * Returns early below Android O, where channels do not exist, and when no manager is
     * available. An existing channel with the same id is reused as it is. Android does not let an
     * app change a channel's importance after it is created, so the importance chosen here (LOW
     * for a light icon colour, MIN otherwise) is fixed at first creation.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createChannel(Context context, String channelId, int iconColor, NotificationManager notificationManager) {
        if (notificationManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        String channelName = context.getString(R.string.channel_title);
        String channelDescription = context.getString(R.string.channel_description);

        List<NotificationChannel> channelList = notificationManager.getNotificationChannels();

        boolean channelFound = false;
        
        for (int i = 0; i < channelList.size(); i++) {
            NotificationChannel channelEntity = channelList.get(i);
            String thisChannelId = channelEntity.getId();
            if (channelId.equals(thisChannelId)) {
                channelFound = true;
                break;
            }
        }
        
        if (!channelFound) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, ShowCalendar.isLightColor(iconColor) ?
                    NotificationManager.IMPORTANCE_LOW :
                    NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(channelDescription);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            // Lets the ongoing calendar show while Do Not Disturb is on, and VISIBILITY_PUBLIC
            // shows its full content on the lock screen.
            channel.setBypassDnd(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
    }
    
    /**
     * Each cell passes its own request code. PendingIntents that differ only in their extras count
     * as the same, so with a shared code FLAG_UPDATE_CURRENT would make every cell carry the last
     * cell's date. Nothing is bound while the calendar is not supported.
     */
    private static void setDayClickIntent(RemoteViews parentView, Context context, int dataId, int requestCode, int day, int month, int year, boolean isCalendarSet) {
        if (isCalendarSet) {
            Intent tapIntent = new Intent(context, EventReceiver.class);
            tapIntent.setAction(EventReceiver.Actions.dayClickAction());
            tapIntent.putExtra(EventReceiver.Actions.dayExtra(), day);
            tapIntent.putExtra(EventReceiver.Actions.monthExtra(), month); // month always starts at 0
            tapIntent.putExtra(EventReceiver.Actions.yearExtra(), year);
            parentView.setOnClickPendingIntent(dataId,
                    PendingIntent.getBroadcast(context, requestCode, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
    
    /**
     * NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP brings an
     * existing InitActivity forward instead of stacking a new copy on top.
     */
    private static PendingIntent createActivityIntent(Context context, int requestCode) {
        Intent tapIntent = new Intent(context, InitActivity.class);
        tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, requestCode, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * Moves to the last millisecond of the start day, then adds weekCount * 7 days. For example, a
     * weekCount of 6 adds 42 days, and a weekCount of 0 leaves the end of the same day.
     */
    private DateTime getRangeEnd(DateTime start) {
        return start.millisOfDay().withMaximumValue().plusDays(weekCount * 7);
    }
    
    /**
     * Builds a single-day list for the stored agenda date. It queries that day's events, shows at
     * most ten of them plus a "more" row, or shows a "no events" row, and then posts the
     * notification.
     */
    private void buildAgendaView(Context context) {
        context.getSharedPreferences("NotificationCalendarPrefs", Context.MODE_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.a_container);

        boolean isCalendarSet = Utils.isSupported(context);
        boolean customizeBackground = Prefs.getInstance(context).getBoolean("useAgendaCustomizeBackground", false);

        GregorianCalendar calendar = new GregorianCalendar();
    
        // While no year is stored (0), today's day, month and year are used; month 0 is January.
        int day = State.getAgendaYear() == 0 ?
                calendar.get(Calendar.DATE) :
                State.getAgendaDay();
        
        int month = State.getAgendaYear() == 0 ?
                calendar.get(Calendar.MONTH) :
                State.getAgendaMonth();
        
        int year = State.getAgendaYear() == 0 ?
                calendar.get(Calendar.YEAR) :
                State.getAgendaYear();
    
        // DATE is set first and MONTH and YEAR after it. GregorianCalendar resolves the fields
        // when it is next read, so together they give the stored date in the local zone.
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
    
        // Joda takes midnight in the default zone, so the header, the query range and the Julian
        // day filter all refer to the same local day.
        DateTime agendaJtStart = new DateTime().withMillis(calendar.getTimeInMillis()).withTimeAtStartOfDay();

        this.calendar.applyTheme(context, remoteViews, headerTextColor);
        // The pattern gives the month name and the two-digit day of month.
        remoteViews.setTextViewText(R.id.month_label, DateFormat.format("MMMM dd", agendaJtStart.getMillis()));

        bindHeaderClicks(context, remoteViews);

        ArrayList<CalEvent> events = loadEvents(context, agendaJtStart.getMillis());
        ArrayList<CalEvent> dayEvents = filterEventsForDay(agendaJtStart, events);

        // Clears the rows left from an earlier build, because addView appends.
        remoteViews.removeAllViews(R.id.calendar);
        
        bindCalendarClick(context, remoteViews);
        
        if (customizeBackground) {
            remoteViews.setInt(R.id.container, "setBackgroundColor", backgroundColor);
        }

        // For example, 13 events on the day give 10 event rows followed by a row reading 3 more.
        // Exactly 11 events give the singular "more" string with a count of 1.
        if (dayEvents.size() > 0) {
            int maxVisibleEvents = 10;

            for (int i = 0; i < dayEvents.size(); i++) {
                // there may be more events on a day than we can display
                if (i >= maxVisibleEvents) {
                    RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.a_row_agenda_more_events);
                    
                    int moreEvents = dayEvents.size() - maxVisibleEvents;
                    row.setTextViewText(android.R.id.text1, String.format(
                        context.getString(moreEvents == 1 ?
                            R.string.agenda_more_event :
                            R.string.agenda_more_events),
                        moreEvents));
                    row.setTextColor(android.R.id.text1, textColor);

                    remoteViews.addView(R.id.calendar, row);
                    break;
                }

                CalEvent event = dayEvents.get(i);
                RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.a_row_agenda_event);

                row.setTextColor(android.R.id.text1, textColor);
                row.setTextColor(android.R.id.text2, secondaryTextColor);

                // Events with a null or empty title show a placeholder string in their place.
                if (TextUtils.isEmpty(event.title)) {
                    row.setTextViewText(android.R.id.text1, context.getString(R.string.agenda_no_title));
                } else {
                    row.setTextViewText(android.R.id.text1, event.title);
                }
                row.setTextViewText(android.R.id.text2, this.calendar.getEventTimeText(context, event));

                // The event's own colour is passed straight through; eventColor's fallback applies
                // only to month and week indicators.
                Bitmap indicatorBitmap = this.calendar.getEventIconBitmap(context, event.color);
                row.setImageViewBitmap(R.id.eventIndicator, indicatorBitmap);

                remoteViews.addView(R.id.calendar, row);
            }
        } else {
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.a_row_agenda_no_events);
            row.setTextColor(android.R.id.text1, textColor);
            
            bindNoEventsClick(context, row, isCalendarSet);

            remoteViews.addView(R.id.calendar, row);
        }
    
        showNotification(context, notificationManager, remoteViews);
    }

    
    /**
     * The whole list area sends a calendar-click broadcast under request code 1160, separate from
     * the other intents here.
     */
    private void bindCalendarClick(Context context, RemoteViews remoteViews) {
        Intent calendarIntent = new Intent(context, EventReceiver.class);
        calendarIntent.setAction(EventReceiver.Actions.calendarClickAction());
        remoteViews.setOnClickPendingIntent(R.id.calendar,
            PendingIntent.getBroadcast(context, 1160, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
    
    /**
     * The "no events" text becomes tappable only when the calendar is supported; otherwise the row
     * has no click action.
     */
    private void bindNoEventsClick(Context context, RemoteViews row, boolean isCalendarSet) {
        if (isCalendarSet) {
            Intent calendarIntent = new Intent(context, EventReceiver.class);
            calendarIntent.setAction(EventReceiver.Actions.noEventsClickAction());

            row.setOnClickPendingIntent(android.R.id.text1,
                    PendingIntent.getBroadcast(context, 9321, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
    
    // Runs the agenda setup calls without building or showing a notification.
    private void preloadState(Context context) {
        context.getSharedPreferences("NotificationCalendarPrefs", Context.MODE_PRIVATE);
        context.getSystemService(Context.NOTIFICATION_SERVICE);

        new RemoteViews(context.getPackageName(), R.layout.a_container);

        Utils.isSupported(context);
        Prefs.getInstance(context).getBoolean("useAgendaCustomizeBackground", false);
        new DateTime().withTimeAtStartOfDay();
    }
    
    /**
     * Draws weekCount rows of seven day cells under a weekday header, starting from the first
     * visible day, with today outlined and up to three event dots in each cell. The same code
     * handles month mode (6 rows) and week mode (1 row).
     */
    private void buildMonthView(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        boolean weekMode = weekCount == 1;
        boolean startWithMonday = State.getStartWithMonday();

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.a_container);

        boolean isCalendarSet = Utils.isSupported(context);
        GregorianCalendar calendar = new GregorianCalendar();
        Calendar calNow = Calendar.getInstance();
        calendar.setTimeInMillis(calNow.getTimeInMillis());

        if (startWithMonday) {
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
        }

        // today and currentYear come from the current time before the calendar is moved, so they
        // always describe the real date.
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        boolean customizeBackground;
        
        // In month mode currentMonth becomes the shown month. That makes days from neighbouring
        // months count as "not current", and it means today is highlighted only when it falls
        // inside the shown month. In week mode currentMonth stays the real month.
        if (!weekMode) {
            // in month mode the shown month counts as the current one
            // While no year is stored (0), this month is shown; month 0 is January.
            currentMonth = State.getYear() == 0 ?
                    calendar.get(Calendar.MONTH) :
                    State.getMonth();
            
            int year = State.getYear() == 0 ?
                    calendar.get(Calendar.YEAR) :
                    State.getYear();

            // Month mode pins the calendar to the 1st of the shown month; week mode keeps the
            // stored day so the grid can start from that day's week.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, currentMonth);
            calendar.set(Calendar.YEAR, year);

            customizeBackground = Prefs.getInstance(context).getBoolean("useMonthCustomizeBackground", false);
        } else {
            // set date according to user selection.
            // While no year is stored (0), today's week is shown; month 0 is January.
            int day = State.getWeekYear() == 0 ?
                    calendar.get(Calendar.DAY_OF_MONTH) :
                    State.getWeekDay();
            
            int month = State.getWeekYear() == 0 ?
                    calendar.get(Calendar.MONTH) :
                    State.getWeekMonth();
            
            int year = State.getWeekYear() == 0 ?
                    calendar.get(Calendar.YEAR) :
                    State.getWeekYear();
    
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            customizeBackground = Prefs.getInstance(context).getBoolean("useWeekCustomizeBackground", false);
        }
    
        this.calendar.applyTheme(context, remoteViews, headerTextColor);
        
        // The label uses the month and year of the date set above, before the calendar moves back
        // to the first visible day.
        remoteViews.setTextViewText(R.id.month_label, DateFormat.format("MMMM yyyy", calendar));

        // From here on, the calendar walks forward one day per cell from the first visible day
        // that the helper returns for the chosen week start.
        long firstDayOfCalendar = this.calendar.getCalendarStartMillis(calendar, startWithMonday);
        calendar.setTimeInMillis(firstDayOfCalendar);
        
        remoteViews.removeAllViews(R.id.calendar);
        
        if (customizeBackground) {
            remoteViews.setInt(R.id.container, "setBackgroundColor", backgroundColor);
        }

        addWeekdayHeader(context, remoteViews, startWithMonday);
        
        // gets days for number of weeks requested
        CalendarProvider calendarProvider = new CalendarProvider(context, context.getContentResolver());
        // Events for all shown weeks are fetched once, up front; each cell then takes its own
        // day's subset from this list instead of querying again.
        ArrayList<JulianEvent> events = calendarProvider.getJulianEvents(calendar.getTimeInMillis(), weekCount);

        // Request codes for day cells start at 6000 and go up by one per cell: 6000 to 6041 for
        // the 42 cells of a month and 6000 to 6006 for a week.
        int cellId = 6000;
        
        for (int row = 0; row < weekCount; row++) {
            RemoteViews rowView = new RemoteViews(context.getPackageName(), R.layout.a_row_week);

            // dayOfWeek is the column position from 1 to 7, not a Calendar weekday constant. The
            // weekend test below relies on that: with a Monday start the weekend is columns 6 and
            // 7, and with a Sunday start it is columns 1 and 7.
            for (int dayOfWeek = 1; dayOfWeek < 8; dayOfWeek++) {
                boolean isCurrentMonth = calendar.get(Calendar.MONTH) == currentMonth;
                boolean isThisYear = calendar.get(Calendar.YEAR) == currentYear;
                boolean isToday = isThisYear && isCurrentMonth && calendar.get(Calendar.DAY_OF_YEAR) == today;
                boolean isFirstOfMonth = calendar.get(Calendar.DATE) == 1;
                int dayTextColor = textColor;
                int cellLayoutId = R.layout.a_cell_day;

                // Today gets its own layout for each mode. In month mode, days outside the shown
                // month are dimmed to the secondary colour; week mode never dims, so it never
                // reads secondaryTextColor.
                if (isToday) {
                    dayTextColor = todayColor;
                    cellLayoutId = weekMode ?
                            R.layout.a_cell_today_week :
                            R.layout.a_cell_today_month;
                } else if (!isCurrentMonth && !weekMode) {
                    dayTextColor = secondaryTextColor;
                }

                RemoteViews cellView = new RemoteViews(context.getPackageName(), cellLayoutId);
                setDayClickIntent(
                  cellView, context, android.R.id.text1, cellId,
                  calendar.get(Calendar.DATE), // day
                  calendar.get(Calendar.MONTH), // month
                  calendar.get(Calendar.YEAR), // year
                  isCalendarSet);

                boolean isWeekend;
                
                if (startWithMonday) {
                  isWeekend = dayOfWeek == 6 || dayOfWeek == 7;
                } else {
                  isWeekend = dayOfWeek == 1 || dayOfWeek == 7;
                }

                // Week mode colours every weekend column. Month mode colours weekends only inside
                // the shown month, so spill-over days stay dimmed.
                if (weekMode) {
                    if (isWeekend) {
                        cellView.setTextColor(android.R.id.text1, weekendColor);
                    } else {
                        cellView.setTextColor(android.R.id.text1, dayTextColor);
                    }
                } else {
                    if (isCurrentMonth && isWeekend) {
                        cellView.setTextColor(android.R.id.text1, weekendColor);
                    } else {
                        cellView.setTextColor(android.R.id.text1, dayTextColor);
                    }
                }

                cellView.setTextViewText(android.R.id.text1, Integer.toString(calendar.get(Calendar.DATE)));

                // The weekend branch above can replace today's text colour, so todayColor is
                // applied again here to keep today highlighted.
                if (isToday) {
                    Bitmap outlineBitmap = this.calendar.getTodayOutlineBitmap(context, todayOutlineColor);
                    cellView.setImageViewBitmap(R.id.todayBackground, outlineBitmap);
                    cellView.setTextColor(android.R.id.text1, todayColor);
                }

                if (isFirstOfMonth) {
                    // on the first of month, we add an indicator of which month it is
                    cellView.setTextViewText(R.id.month_label, DateFormat.format("MMMM", calendar));
                }
                
                // The cell's instant is turned into a local date in the system zone, so the events
                // match the same calendar day the cell shows.
                List<JulianEvent> eventList = calendarProvider.getEventsForDay(
                        Instant.ofEpochMilli(calendar.getTimeInMillis()).atZone(ZoneId.systemDefault()).toLocalDate(),
                        events);
                
                setEventIndicators(context, cellView, eventList);

                rowView.addView(R.id.row_container, cellView);

                // add rolls over month and year ends, so the grid continues across month
                // boundaries.
                calendar.add(Calendar.DATE, 1);
                cellId++;
            }

            remoteViews.addView(R.id.calendar, rowView);
        }

        // Both arrows are made visible, in case applyTheme or the layout left them hidden, and the
        // header taps are bound after the rows.
        remoteViews.setViewVisibility(R.id.prev_month_button, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.next_month_button, View.VISIBLE);

        bindHeaderClicks(context, remoteViews);

        showNotification(context, notificationManager, remoteViews);
    }
    
    /**
     * Reads the month-mode colours from preferences, falling back to resource colours. When the
     * today shape is 1 or 2, today's text defaults to the primary colour instead of the alternate
     * one.
     */
    private void loadMonthColors(Context context) {
        int blackColor = ContextCompat.getColor(context, R.color.text_color_one);
        int darkGray = ContextCompat.getColor(context, R.color.text_color_two);
        int todayDefault = ContextCompat.getColor(context, R.color.text_color_alt);
        int whiteColor = ContextCompat.getColor(context, R.color.background);
    
        int todayShape = State.getTodayShape();
        boolean isCircle = todayShape == 1;
        boolean isSquare = todayShape == 2;
        
        weekdayColor = Prefs.getInstance(context).getInt("daysOfWeekColorKey", blackColor);
        headerTextColor = Prefs.getInstance(context).getInt("headerTextColorKey", blackColor);
        todayColor = Prefs.getInstance(context).getInt("todayColorKey", isCircle || isSquare ? blackColor : todayDefault);
        textColor = Prefs.getInstance(context).getInt("textColorKey", blackColor);
        secondaryTextColor = Prefs.getInstance(context).getInt("textColorSecondaryKey", darkGray);
        todayOutlineColor = Prefs.getInstance(context).getInt("todayColorOutlineKey", blackColor);
        backgroundColor = Prefs.getInstance(context).getInt("monthBackgroundColorKey", whiteColor);
        weekendColor = Prefs.getInstance(context).getInt("monthWeekendColorKey", blackColor);
    }
    
    /**
     * Reads the week-mode colour keys with the same defaults as month mode. secondaryTextColor is
     * not set here because week cells never use it.
     */
    private void loadWeekColors(Context context) {
        int blackColor = ContextCompat.getColor(context, R.color.text_color_one);
        int todayDefault  = ContextCompat.getColor(context, R.color.text_color_alt);
        int whiteColor = ContextCompat.getColor(context, R.color.background);
    
        int todayShape = State.getTodayShape();
        boolean isCircle = todayShape == 1;
        boolean isSquare = todayShape == 2;
    
        weekdayColor = Prefs.getInstance(context).getInt("weekDaysOfWeekColorKey", blackColor);
        headerTextColor = Prefs.getInstance(context).getInt("weekHeaderTextColorKey", blackColor);
        todayColor = Prefs.getInstance(context).getInt("weekTodayColorKey", isCircle || isSquare ? blackColor : todayDefault);
        textColor = Prefs.getInstance(context).getInt("weekTextColorKey", blackColor);
        todayOutlineColor = Prefs.getInstance(context).getInt("weekTodayColorOutlineKey", blackColor);
        backgroundColor = Prefs.getInstance(context).getInt("weekBackgroundColorKey", whiteColor);
        weekendColor = Prefs.getInstance(context).getInt("weekWeekendColorKey", blackColor);
    }
    
    /**
     * Sets only the four colours that the agenda builder reads; the calendar-grid colours are left
     * as they were.
     */
    private void loadAgendaColors(Context context) {
        int blackColor = ContextCompat.getColor(context, R.color.text_color_one);
        int darkGray = ContextCompat.getColor(context, R.color.text_color_two);
        int whiteColor = ContextCompat.getColor(context, R.color.background);
        
        textColor = Prefs.getInstance(context).getInt("agendaEventPrimaryTextColor", blackColor);
        secondaryTextColor = Prefs.getInstance(context).getInt("agendaEventSecondaryTextColor", darkGray);
        headerTextColor = Prefs.getInstance(context).getInt("agendaHeaderTextColorKey", blackColor);
        backgroundColor = Prefs.getInstance(context).getInt("agendaBackgroundColorKey", whiteColor);

    }

    /**
     * Shows or cancels the calendar notification for the calendar type in the extras.
     * @param extras the extras holding the calendar type
     * @param applicationContext a reference to the application context
     */
    public void process(Bundle extras, Context applicationContext) {
        // A missing "calendarType" extra defaults to 1, which is month mode. Values 0 and any
        // unknown type remove the notification, and type 4 runs the agenda setup steps without
        // posting anything.
        try {
            int calendarType = extras.getInt("calendarType", 1);
            // A new helper is made on each call, before any branch can use it.
            calendar = new ShowCalendar();
            Utils.logMessage("CALENDAR_TYPE: " + calendarType);

            switch (calendarType) {
                case 0: {
                    cancelNotification(applicationContext);
                }
                break;
                //////////////MONTH///////////////
                case 1: {
                    // weekCount has to be set before buildMonthView, because it decides the number
                    // of rows and the length of the event query.
                    weekCount = 6;
                    loadMonthColors(applicationContext);
                    buildMonthView(applicationContext);
                }
                break;
                //////////////WEEK///////////////
                case 2: {
                    weekCount = 1;
                    loadWeekColors(applicationContext);
                    buildMonthView(applicationContext);
                }
                break;
                //////////////AGENDA//////////////
                case 3: {
                    // A weekCount of 0 limits the agenda query in getRangeEnd to the chosen day.
                    weekCount = 0;
                    loadAgendaColors(applicationContext);
                    buildAgendaView(applicationContext);
                }
                break;
                case 4:
                    weekCount = 0;
                    loadAgendaColors(applicationContext);
                    preloadState(applicationContext);
                break;
                default: {
                    cancelNotification(applicationContext);
                }
                break;
            }
        } catch (SecurityException se) {
            // If any step throws a SecurityException, the receiver's alarms are reset and
            // InitActivity is opened instead of a notification being shown.
            EventReceiver.Actions.resetAlarms(applicationContext);
            openInitActivity(applicationContext);
        }
    }

    /**
     * NEW_TASK is required because this starts an activity from the application context passed to
     * process.
     */
    private void openInitActivity(Context context) {
        Intent i = new Intent(context, InitActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

}
