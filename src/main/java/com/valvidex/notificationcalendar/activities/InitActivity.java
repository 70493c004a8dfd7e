package com.valvidex.notificationcalendar.activities;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.valvidex.notificationcalendar.utils.Actions;
import com.valvidex.notificationcalendar.utils.AppShortcutManager;
import com.valvidex.notificationcalendar.utils.PermissionUtils;
import com.valvidex.notificationcalendar.utils.State;

/**
 * Started from the launcher, a shortcut or the notification: publishes the shortcuts, stores the
 * shortcut's calendar type, asks for the calendar permission when missing, then posts the
 * notification and finishes.
 */
public class InitActivity extends Activity {
    private static final int CALENDAR_PERMISSION_REQUEST = 1;
    private static final String ACTION_PREFIX = "com.valvidex.notificationcalendar.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every start, whatever the intent action.
        AppShortcutManager.updateShortcuts(this, true);

        int calendarType = shortcutCalendarType(getIntent().getAction());
        // Only a shortcut action changes the stored type. A launcher start keeps the last one.
        if (calendarType >= 0) {
            State.setNotificationCalendarType(calendarType);
        }

        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_CALENDAR)) {
            Actions.refresh(this);
            // Nothing is shown here: the activity only posts the notification and ends.
            finish();
        } else {
            // The activity stays open until onRequestPermissionsResult, which always finishes it.
            requestPermissions(new String[] {Manifest.permission.READ_CALENDAR}, CALENDAR_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request gives empty results: nothing is granted then.
        if (requestCode == CALENDAR_PERMISSION_REQUEST && grantResults.length > 0
                && PermissionUtils.allGranted(grantResults)) {
            // On a denial the refresh is skipped, but the activity still finishes.
            Actions.refresh(this);
        }
        finish();
    }

    /**
     * The calendar type of a shortcut's action: none 0, month 1, week 2, agenda 3; -1 for others.
     */
    private static int shortcutCalendarType(String action) {
        // The prefix plus the name must match the shortcut intents' actions exactly.
        if ((ACTION_PREFIX + "NONE_SELECTED_ACTION").equals(action)) {
            return 0;
        } else if ((ACTION_PREFIX + "MONTH_SELECTED_ACTION").equals(action)) {
            return 1;
        } else if ((ACTION_PREFIX + "WEEK_SELECTED_ACTION").equals(action)) {
            return 2;
        } else if ((ACTION_PREFIX + "AGENDA_SELECTED_ACTION").equals(action)) {
            return 3;
        }
        return -1;
    }
}
