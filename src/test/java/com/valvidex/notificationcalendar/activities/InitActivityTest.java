/*
 * Exercises InitActivity on top of the shared setup. The first test denies the calendar permission
 * and checks that processing posts nothing but starts InitActivity, and that the alarm is a single
 * refresh at the next local midnight. It then grants the permission through the activity's
 * callback and expects a notification. The second test starts the activity from shortcut actions
 * and checks the published shortcut ids, the stored calendar type, the week rows, and that type 0
 * posts nothing.
 */
package com.valvidex.notificationcalendar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.pm.PackageManager;

import com.valvidex.notificationcalendar.CalendarTestBase;
import com.valvidex.notificationcalendar.receivers.EventReceiver;
import com.valvidex.notificationcalendar.utils.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class InitActivityTest extends CalendarTestBase {

    @Test
    public void withoutPermissionAlarmIsSetAndInitActivityAsks() {
        shadowOf(context).denyPermissions(Manifest.permission.READ_CALENDAR);
        // Without the permission, processing posts nothing and starts InitActivity instead.
        process(1);
        assertNull(posted());
        assertEquals(InitActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        EventReceiver.Actions.resetAlarms(context);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Exactly one alarm is expected: resetAlarms replaces rather than adds.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger must be the start of tomorrow in the local zone.
        assertEquals(millis(LocalDate.now().plusDays(1).atStartOfDay()), alarm.getTriggerAtMs());
        assertEquals(EventReceiver.Actions.refreshAction(), shadowOf(alarm.operation).getSavedIntent().getAction());

        // setup runs onCreate; with the permission still denied, the activity asks for it instead
        // of finishing.
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CALENDAR, request.requestedPermissions[0]);
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR);
        // The callback is called directly with a granted result, as the system would after the
        // dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(posted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortcutsArePublishedAndTheirActionsSwitchTheView() {
        InitActivity activity = Robolectric.buildActivity(InitActivity.class,
                new Intent("com.valvidex.notificationcalendar.WEEK_SELECTED_ACTION")).setup().get();
        Set<String> ids = new HashSet<>();
        for (ShortcutInfo shortcut : context.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            ids.add(shortcut.getId());
        }
        assertEquals(new HashSet<>(Arrays.asList("app_shortcut_month_selected", "app_shortcut_week_selected",
                "app_shortcut_agenda_selected", "app_shortcut_none_selected")), ids);
        // The week shortcut action maps to type 2, which onCreate stores before refreshing.
        assertEquals(2, State.getNotificationCalendarType());
        // The week view adds two rows: the header and the one week.
        assertEquals(2, rows().getChildCount());
        assertTrue(activity.isFinishing());

        Robolectric.buildActivity(InitActivity.class,
                new Intent("com.valvidex.notificationcalendar.NONE_SELECTED_ACTION")).setup();
        assertEquals(0, State.getNotificationCalendarType());
        // Type 0 leaves no notification posted.
        assertNull(posted());
    }
}
