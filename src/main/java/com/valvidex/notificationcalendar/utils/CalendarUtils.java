/*
 * Opens the system calendar app from a non-activity context, either at one event or at a point in
 * time. When no app handles the view intent, it quietly does nothing.
 */
package com.valvidex.notificationcalendar.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.HashMap;

public class CalendarUtils {
    /**
     * Static, so its entries last for the life of the process and are shared by every caller.
     */
    public static HashMap<String, Integer> colorCache = new HashMap<>();

    public static void openEvent(Context context, int id) {
        try {
            // Appends the id as the last path segment, e.g. id 42 gives .../events/42.
            Uri uri = ContentUris.withAppendedId( CalendarContract.Events.CONTENT_URI, id );
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // from non activity
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //Do nothing
        }
    }

    public static void openTime(Context context, Calendar cal) {
        try {
            long millis = cal.getTime().getTime();
            // Builds the calendar URI plus time/<epoch millis>; the millis come from the
            // Calendar's instant, so its time zone does not change the path.
            Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
            builder.appendPath("time");
            builder.appendPath(Long.toString(millis));
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // from non activity
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //Do nothing
        }
    }
}
