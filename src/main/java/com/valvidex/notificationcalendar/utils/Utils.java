/*
 * Holds unrelated helpers: dp-to-pixel conversion, rasterizing drawables, clock-style time
 * formatting, and a boolean flag kept as text in SecurePreferences. It also picks a date-based
 * notification icon by resource name and logs under fixed tags.
 */
package com.valvidex.notificationcalendar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.valvidex.notificationcalendar.R;
import com.valvidex.notificationcalendar.SecurePreferences;
import com.valvidex.notificationcalendar.ShowCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
    public static int dpToPx(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the cast rounds to nearest for positive values, e.g. 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static Bitmap drawableToBitmap (Drawable drawable) {

        // Drawables without an intrinsic size, such as plain colors, report -1; those fall back to
        // 1 px so createBitmap gets a valid size.
        int widthPixels = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int heightPixels = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;

        Bitmap bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the whole bitmap so the drawable fills it when drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String formatTime(Context context, long millis) {
        Date date = new Date();
        date.setTime(millis);

        String timeString;

        // Follows the device's 12/24-hour setting; the date is formatted in the default time zone.
        if (DateFormat.is24HourFormat(context)) {
            timeString = new SimpleDateFormat("HH:mm").format(date);
        } else {
            timeString = new SimpleDateFormat("h:mm a").format(date);
        }

        return timeString;
    }

    public static void setSupported(Context context, boolean val) {
        SecurePreferences prefs = getSecurePreferences(context);
        // Stored as the text true or false.
        prefs.put("didYouSupportMe", Boolean.toString(val));
    }

    public static boolean isSupported(Context context) {
        SecurePreferences prefs = getSecurePreferences(context);
        String supported = prefs.getString("didYouSupportMe");
        boolean res;

        // A missing or empty value counts as false; any text other than true, ignoring case, also
        // parses to false.
        if(TextUtils.isEmpty(supported)) {
            res = false;
        } else {
            res = Boolean.parseBoolean(supported);
        }

        return res;
    }

    public static void logMessage(String message) {
        Log.d("abcde", message);
    }

    /**
     *
     * @param calendarFormat 1: day of month, 2: month, 3: month and day, others: default icon
     * @return The icon id ressource or R.drawable.ic_notification
     */
    public static int getNotificationIconId(Context context, int calendarFormat) {
        int iconId;
        Calendar calendar = Calendar.getInstance();

        // Each numbered case looks up a drawable by name at run time; getIdentifier returns 0 when
        // no such resource exists, and that 0 is returned as is. On day 5, case 1 looks up nic_5.
        switch (calendarFormat) {
            case 1:
                iconId = context.getResources()
                        .getIdentifier("nic_" + calendar.get(Calendar.DAY_OF_MONTH),
                                       "drawable", context.getPackageName());
                break;

            case 2:
                iconId = context.getResources()
                        .getIdentifier("nic_" + ShowCalendar.getMonthShortName(calendar),
                                       "drawable", context.getPackageName());
                break;

            case 3:
                iconId = context.getResources()
                        .getIdentifier(ShowCalendar.getMonthShortName(calendar) + "_"
                                       + calendar.get(Calendar.DAY_OF_MONTH),
                                       "drawable", context.getPackageName());
                break;

            default:
                //Just in case the type is lower than 1 or greater than 3
                iconId = R.drawable.ic_notification;
                break;
        }

        return iconId;
    }

    /**
     * Builds a new SecurePreferences on every call, always with the same fixed arguments.
     */
    public static SecurePreferences getSecurePreferences(Context context) {
        return new SecurePreferences(context, "NotificationCalendarPrefs", "NotificationCalendarSecure",
                true);
    }

    public static void logError(String message) {
        Log.e("abcde", message);
    }

    public static void logDebug(String message) {
        Log.d("abcde", message);
    }

    public static void logAdDebug(String message) {
        Log.d("abcde_AD", message);
    }
}
