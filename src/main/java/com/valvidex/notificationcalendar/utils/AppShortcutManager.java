/*
 * Publishes the launcher's dynamic app shortcuts: one each for month, week and none, plus agenda
 * when asked. updateShortcuts builds each entry through buildShortcut from a fixed id, a label
 * string, an icon and an intent that carries only a custom action. It then hands the whole list to
 * the system ShortcutManager in one call. Each call replaces the previous dynamic set, so callers
 * run it again whenever the agenda option changes.
 */
package com.valvidex.notificationcalendar.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.valvidex.notificationcalendar.R;

import java.util.Arrays;

/**
 * Only quiets API-level lint for the shortcut classes; it does not stop the code running on older
 * devices, which the runtime check inside updateShortcuts handles.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class AppShortcutManager {
    /**
     * The id identifies the shortcut to the system; keeping it fixed lets later updates and pinned
     * copies refer to the same entry.
     */
    private static ShortcutInfo buildShortcut(Context context, String idPostfix, String shortLabel,
                                              String longLabel, int drawableRes, Intent intent) {
        return new ShortcutInfo.Builder(context, idPostfix)
                    .setShortLabel(shortLabel)
                    .setLongLabel(longLabel)
                    .setIcon(Icon.createWithResource(context, drawableRes))
                    .setIntent(intent)
                    .build();
    }

    public static void updateShortcuts(Context context, boolean withAgenda) {
        // ShortcutManager exists only from API 25, so on older versions the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            ShortcutInfo shortcutNone;
            {
                // The intent names just an action and no component, so it reaches whichever
                // activity declares this action.
                Intent shortcutIntent = new Intent("com.valvidex.notificationcalendar.NONE_SELECTED_ACTION");

                // The same string serves as both the short and the long label.
                shortcutNone = buildShortcut(context, "app_shortcut_none_selected",
                                             context.getString(R.string.app_shortcut_none),
                                             context.getString(R.string.app_shortcut_none),
                                             R.drawable.ic_shortcut_none, shortcutIntent);
            }

            ShortcutInfo shortcutMonth;
            {
                Intent shortcutIntent = new Intent("com.valvidex.notificationcalendar.MONTH_SELECTED_ACTION");

                shortcutMonth = buildShortcut(context, "app_shortcut_month_selected",
                                              context.getString(R.string.app_shortcut_month),
                                              context.getString(R.string.app_shortcut_month),
                                              R.drawable.ic_shortcut_month, shortcutIntent);
            }

            ShortcutInfo shortcutWeek;
            {
                Intent shortcutIntent = new Intent("com.valvidex.notificationcalendar.WEEK_SELECTED_ACTION");

                shortcutWeek = buildShortcut(context, "app_shortcut_week_selected",
                                             context.getString(R.string.app_shortcut_week),
                                             context.getString(R.string.app_shortcut_week),
                                             R.drawable.ic_shortcut_week, shortcutIntent);
            }

            if (withAgenda) {
                Intent shortcutIntentAgenda =
                        new Intent("com.valvidex.notificationcalendar.AGENDA_SELECTED_ACTION");

                ShortcutInfo shortcutAgenda =
                        buildShortcut(context, "app_shortcut_agenda_selected",
                                      context.getString(R.string.app_shortcut_agenda),
                                      context.getString(R.string.app_shortcut_agenda),
                                      R.drawable.ic_shortcut_agenda, shortcutIntentAgenda);

                // setDynamicShortcuts drops every existing dynamic shortcut first, so leaving
                // agenda out of the list in the else branch removes it from the launcher.
                shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutMonth, shortcutWeek, shortcutAgenda,
                        shortcutNone));
            } else {
                shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutMonth, shortcutWeek, shortcutNone));
            }
        }
    }
}
