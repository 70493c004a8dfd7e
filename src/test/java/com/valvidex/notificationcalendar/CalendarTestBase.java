package com.valvidex.notificationcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvidex.notificationcalendar.services.ShowCalendarServiceProcessor;
import com.valvidex.notificationcalendar.stubs.CalendarProviderStandIn;
import com.valvidex.notificationcalendar.utils.Prefs;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.TimeZone;

/** Runs the app with the calendar stand-in and reads the posted notification's views. */
@RunWith(RobolectricTestRunner.class)
public abstract class CalendarTestBase {
    /**
     * Must equal the id the processor posts under; otherwise posted returns null.
     */
    protected static final int NOTIFICATION_ID = 549836;
    /**
     * Captured when the test instance is built, before any useZone call can change it.
     */
    private final TimeZone originalZone = TimeZone.getDefault();
    protected Application context;

    @Before
    public void setUpApp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Reflection clears the private static instance, so the next Prefs.getInstance builds a
        // new one and no preferences object carries over between tests.
        Field prefs = Prefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR);
    }

    @After
    public void restoreZone() {
        useZone(originalZone.getID());
    }

    protected static void useZone(String zone) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // Both the java.util and the Joda defaults are set, because the code under test computes
        // dates with both.
        DateTimeZone.setDefault(DateTimeZone.forID(zone));
    }

    protected long millis(LocalDateTime time) {
        // Reads the local time in the current default zone, so call it after useZone.
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Adds a timed event (allDay false) or an all-day one (times taken as UTC midnights). */
    protected void addEvent(String title, long begin, long end, boolean allDay, Integer color, long calendarId) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        values.put(CalendarContract.Events.EVENT_COLOR, color);
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    protected void addEvent(String title, LocalDateTime begin, int minutes, Integer color) {
        // The short form adds a timed event of the given length to calendar id 0.
        addEvent(title, millis(begin), millis(begin.plusMinutes(minutes)), false, color, 0);
    }

    protected void process(int calendarType) {
        Bundle extras = new Bundle();
        extras.putInt("calendarType", calendarType);
        new ShowCalendarServiceProcessor().process(extras, context);
    }

    protected Notification posted() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing is posted under that id.
        return shadowOf(manager).getNotification(NOTIFICATION_ID);
    }

    /** The posted notification's views, laid out in a parent. */
    protected View shown() {
        // apply inflates the RemoteViews into real views, so they can be searched by id.
        return posted().contentView.apply(context, new FrameLayout(context));
    }

    /** The rows added to the calendar view: header and weeks, or agenda rows. */
    protected ViewGroup rows() {
        return shown().findViewById(R.id.calendar);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static int textColor(View view, int id) {
        return ((TextView) view.findViewById(id)).getCurrentTextColor();
    }

    protected static int centerPixel(View view) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        // Samples the middle pixel, where a filled shape has its colour but an outline leaves the
        // centre untouched.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
