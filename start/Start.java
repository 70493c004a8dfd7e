/*
 * The start: runs the app in Robolectric as a user would, and prints the posted notification as
 * text. It is an example, not a test (see README for the command). InitActivity is started from
 * the launcher (or with a shortcut's action: -Dview=none|month|week|agenda), READ_CALENDAR is
 * granted when it asks, and the events come from a CSV file (-Devents=path) put into the calendar
 * provider stand-in of stubs/. -Dtaps=next,prev,label,list,day then taps the notification's
 * arrows, label, agenda list or first day cell, printing what follows each tap.
 *
 * Printed rows: the label, the weekday header, the day numbers ([n] today, one '.' per dot,
 * '~' before days outside the shown month) or the agenda rows.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvidex.notificationcalendar.R;
import com.valvidex.notificationcalendar.activities.InitActivity;
import com.valvidex.notificationcalendar.receivers.EventReceiver;
import com.valvidex.notificationcalendar.stubs.CalendarProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Application shared by the launch, the taps and the printing; start() sets it before anything
     * else.
     */
    private Application app;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        // The default events file is resolved against the working directory.
        String events = System.getProperty("events", "start/sample-events.csv");
        readEvents(events);

        String view = System.getProperty("view", "");
        // With no view, this is a launcher intent; otherwise it is the shortcut action, so
        // view=week gives com.valvidex.notificationcalendar.WEEK_SELECTED_ACTION.
        Intent launch = view.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent("com.valvidex.notificationcalendar." + view.toUpperCase() + "_SELECTED_ACTION");
        launch.setClass(app, InitActivity.class);
        System.out.println("Events from " + events + "; starting InitActivity with " + launch.getAction());

        // setup() takes InitActivity through create, start and resume, which is where its
        // permission request is made.
        InitActivity activity = Robolectric.buildActivity(InitActivity.class, launch).setup().get();
        // The shadow only records the request, so the grant and the result callback are delivered
        // here by hand before the notification is printed.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("InitActivity asks for " + String.join(", ", request.requestedPermissions) + ": granted");
            shadowOf(app).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        printNotification();
        // Drains the started-activity queue so that a later getNextStartedActivity sees only what
        // a tap opens, not what the launch did.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what a tap starts is printed below
        }

        // The default empty string splits into one empty entry, which is skipped; taps run in the
        // order given.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.isEmpty()) {
                tap(tap.trim());
            }
        }
    }

    /**
     * Maps a tap name to its receiver action, delivers it, then prints what followed: the activity
     * it opened, or otherwise the rebuilt notification.
     */
    private void tap(String tap) {
        String action;
        switch (tap) {
            case "next": action = EventReceiver.Actions.nextMonthAction(); break;
            case "prev": action = EventReceiver.Actions.previousMonthAction(); break;
            case "label": action = EventReceiver.Actions.monthLabelAction(); break;
            case "list": action = EventReceiver.Actions.calendarClickAction(); break;
            case "day": action = EventReceiver.Actions.dayClickAction(); break;
            default: throw new IllegalArgumentException("Unknown tap " + tap);
        }
        System.out.println("\nTap: " + tap);
        Intent intent = new Intent(app, EventReceiver.class).setAction(action);
        if (tap.equals("day")) {
            // the first cell of the grid, as the notification binds it (only while supported)
            PendingIntent bound = PendingIntent.getBroadcast(app, 6000, intent, PendingIntent.FLAG_NO_CREATE);
            if (bound == null) {
                System.out.println("Day cells are not bound: the support flag is off");
                return;
            }
            // The saved intent carries whatever extras the cell was bound with, which the bare
            // action intent lacks.
            intent = shadowOf(bound).getSavedIntent();
        }
        new EventReceiver().onReceive(app, intent);
        // Only one started activity is read; the earlier drain guarantees it came from this tap.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            System.out.println("Opens " + started.getAction() + " " + started.getData());
        } else {
            printNotification();
        }
    }

    /**
     * Each line that is not blank and does not start with # holds: day, start time or all, end
     * time, title and an optional #RRGGBB colour. For example, 0,all,,Holiday is an all-day event
     * today, and +2,09:00,10:00,Standup,#FF0000 is a red one-hour event two days ahead.
     */
    private void readEvents(String file) throws Exception {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The limit of -1 keeps trailing empty fields, so a line ending in a comma still has
            // an empty field 4 and is left uncoloured.
            String[] field = line.split(",", -1);
            String dayText = field[0].trim();
            // A signed or plain integer is an offset from today, so -1 is yesterday; anything else
            // must be an ISO date such as 2027-03-01.
            LocalDate day = dayText.matches("[+-]?\\d+")
                    ? LocalDate.now().plusDays(Long.parseLong(dayText.replace("+", "")))
                    : LocalDate.parse(dayText);
            boolean allDay = field[1].trim().equals("all");
            ContentValues values = new ContentValues();
            if (allDay) {
                // All-day events run from UTC midnight to the next UTC midnight, while timed
                // events use the system zone.
                values.put(CalendarContract.Events.DTSTART, day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
                values.put(CalendarContract.Events.DTEND, day.plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
            } else {
                values.put(CalendarContract.Events.DTSTART, millis(day, field[1]));
                values.put(CalendarContract.Events.DTEND, millis(day, field[2]));
            }
            values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
            values.put(CalendarContract.Events.TITLE, field[3].trim());
            if (field.length > 4 && !field[4].trim().isEmpty()) {
                // The colour is parsed as a long and then cast so that an eight-digit value does
                // not overflow int. OR-ing 0xFF000000 forces full alpha, so #FF0000 becomes
                // 0xFFFF0000.
                values.put(CalendarContract.Events.EVENT_COLOR, (int) Long.parseLong(field[4].trim().substring(1), 16) | 0xFF000000);
            }
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        }
    }

    /**
     * Converts a local day and an HH:mm time in the system default zone to epoch millis; the time
     * must parse as a LocalTime.
     */
    private static long millis(LocalDate day, String time) {
        return day.atTime(LocalTime.parse(time.trim())).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private void printNotification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Reads the notification posted under id 549836; null is reported as no notification
        // shown.
        Notification notification = shadowOf(manager).getNotification(549836);
        if (notification == null) {
            System.out.println("No notification shown");
            return;
        }
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // contentView holds RemoteViews; apply inflates them into real views under a FrameLayout
        // parent so the rows can be read.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        System.out.println("  <  " + text(shown, R.id.month_label) + "  >");
        ViewGroup rows = shown.findViewById(R.id.calendar);
        for (int r = 0; r < rows.getChildCount(); r++) {
            View row = rows.getChildAt(r);
            StringBuilder line = new StringBuilder();
            // Grid rows, header included, print each cell padded to seven characters. Rows with a
            // second text line are agenda events, printed as * title (time), and any other row
            // prints its single text, such as a placeholder or count row.
            if (row.getId() == R.id.row_container) {
                for (int c = 0; c < ((ViewGroup) row).getChildCount(); c++) {
                    line.append(String.format("%-7s", cell(((ViewGroup) row).getChildAt(c))));
                }
            } else if (row.findViewById(android.R.id.text2) != null) {
                line.append("* ").append(text(row, android.R.id.text1)).append("  (")
                        .append(text(row, android.R.id.text2)).append(")");
            } else {
                line.append(text(row, android.R.id.text1));
            }
            System.out.println("  " + line.toString().trim());
        }
    }

    /**
     * Header cells have no dot views and print their text alone. The today check runs before the
     * grey check, so today never gets the ~ prefix, and grey is recognised by the text colour
     * 0xFF9E9E9E. For example, today the 5th with two visible dots prints [5]..
     */
    private static String cell(View cell) {
        String day = text(cell, android.R.id.text1);
        if (cell.findViewById(R.id.eventIndicatorLeft) == null) {
            return day;
        }
        if (cell.findViewById(R.id.todayBackground) != null) {
            day = "[" + day + "]";
        } else if (((TextView) cell.findViewById(android.R.id.text1)).getCurrentTextColor() == 0xFF9E9E9E) {
            day = "~" + day;
        }
        for (int id : new int[] {R.id.eventIndicatorLeft, R.id.eventIndicatorCenter, R.id.eventIndicatorRight}) {
            if (cell.findViewById(id).getVisibility() == View.VISIBLE) {
                day += ".";
            }
        }
        return day;
    }

    /**
     * Throws a NullPointerException if the id is not found under the view, and a
     * ClassCastException if that view is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
