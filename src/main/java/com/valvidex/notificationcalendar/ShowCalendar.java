/*
 * Helpers that the notification builder uses for its look: the header colour preference, the icon
 * for the stored style, date and event-time texts, small marker bitmaps and the first day shown in
 * a week grid. The three bitmap getters all go through createShapeBitmap, which sizes in dp and
 * converts to pixels; the today marker takes its form from State.todayShape. The class holds no
 * fields, so every call reads preferences or State afresh.
 */
package com.valvidex.notificationcalendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.valvidex.notificationcalendar.models.CalEvent;
import com.valvidex.notificationcalendar.utils.Prefs;
import com.valvidex.notificationcalendar.utils.State;
import com.valvidex.notificationcalendar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The look of the calendar notification: its icon and texts, and the bitmaps that mark events
 * and today.
 */
public class ShowCalendar {

    public int getIconColor(Context context) {
        // When the key has never been set, the colour falls back to the textPrimaryColor resource.
        return Prefs.getInstance(context).getInt("headerTextColorKey",
                ContextCompat.getColor(context, R.color.textPrimaryColor));
    }

    public static boolean isLightColor(int color) {
        // Luminance runs from 0 to 1, and anything above half counts as light: white at 1.0 is
        // light, black at 0.0 is not.
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    public String getContentText(Context context) {
        return DateFormat.getLongDateFormat(context).format(new Date());
    }

    /**
     * The icon of State.iconStyle, or the plain one when that style has no drawable.
     */
    public int getSmallIcon(Context context) {
        int iconId = Utils.getNotificationIconId(context, State.getIconStyle());
        // An id of 0 means the lookup found no drawable for the style.
        return iconId != 0 ? iconId : R.drawable.ic_notification;
    }

    public Bitmap getIndicatorBitmap(Context context, int color) {
        return createShapeBitmap(context, 6, color, 0);
    }

    public Bitmap getEventIconBitmap(Context context, int color) {
        return createShapeBitmap(context, 10, color, 0);
    }

    /**
     * State.todayShape: 1 a circle outline, 2 a square outline, anything else a filled circle.
     */
    public Bitmap getTodayOutlineBitmap(Context context, int color) {
        return createShapeBitmap(context, 32, color, State.getTodayShape());
    }

    /**
     * Draws one shape in a square bitmap of sizeDp per side. Shape 0, which the indicator and
     * event icons pass, gives a filled circle that touches the edges.
     */
    private Bitmap createShapeBitmap(Context context, int sizeDp, int color, int shape) {
        int size = Utils.dpToPx(context, sizeDp);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);

        // For example, at 3 px per dp the stroke is 6 px and a 32 dp bitmap is 96 px. The stroke
        // width is applied only to the two outline shapes.
        float stroke = Utils.dpToPx(context, 2);
        if (shape == 1 || shape == 2) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }

        if (shape == 2) {
            // Inset by half the stroke, because a stroke is centred on its path; with 96 px and a
            // 6 px stroke the rectangle runs from 3 to 93, keeping the whole outline inside the
            // bitmap.
            canvas.drawRect(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2, paint);
        } else if (shape == 1) {
            // The radius shrinks by half the stroke for the same reason: (96 - 6) / 2 = 45 px.
            canvas.drawCircle(size / 2f, size / 2f, (size - stroke) / 2f, paint);
        } else {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        }
        return bitmap;
    }

    /**
     * Calendar day constants in the column order of a grid whose weeks start on Monday; the next
     * method gives the same for Sunday.
     */
    public int[] getWeekdayOrderMonday() {
        return new int[] {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
    }

    public int[] getWeekdayOrderSunday() {
        return new int[] {Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};
    }

    public void applyTheme(Context context, RemoteViews remoteViews, int headerTextColor) {
        // Only the month label and the two month buttons take the header colour.
        remoteViews.setTextColor(R.id.month_label, headerTextColor);
        remoteViews.setTextColor(R.id.prev_month_button, headerTextColor);
        remoteViews.setTextColor(R.id.next_month_button, headerTextColor);
    }

    /**
     * Local midnight of the first day of the week that holds the calendar's day.
     */
    public long getCalendarStartMillis(Calendar calendar, boolean startWithMonday) {
        // Cloned so that the caller's Calendar keeps its date.
        Calendar start = (Calendar) calendar.clone();
        int firstDay = startWithMonday ? Calendar.MONDAY : Calendar.SUNDAY;
        // Days to step back to firstDay. With a Monday start, a Thursday (5) gives (5 - 2 + 7) % 7
        // = 3. The +7 keeps the value non-negative when the day comes before firstDay in Calendar
        // numbering: a Sunday (1) gives (1 - 2 + 7) % 7 = 6.
        start.add(Calendar.DATE, -((start.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7));
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }

    public String getEventTimeText(Context context, CalEvent event) {
        if (event.allDay) {
            return context.getString(R.string.agenda_all_day);
        }
        // Timed events show both ends, each formatted by Utils.formatTime, joined by a dash.
        return Utils.formatTime(context, event.begin) + " - " + Utils.formatTime(context, event.end);
    }

    /**
     * The month's English short name in lower case, e.g. "dec", as drawable names use it.
     */
    public static String getMonthShortName(Calendar calendar) {
        // Locale.ENGLISH keeps the name the same whatever the device language.
        return new SimpleDateFormat("MMM", Locale.ENGLISH).format(calendar.getTime())
                .toLowerCase(Locale.ENGLISH);
    }
}
