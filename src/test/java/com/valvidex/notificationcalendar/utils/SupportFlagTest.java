/*
 * Round-trips the support flag through Utils. It also checks that the stored preferences hold
 * neither the flag's plain key name nor the value true in plain text.
 */
package com.valvidex.notificationcalendar.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valvidex.notificationcalendar.CalendarTestBase;

import org.junit.Test;

import java.util.Map;

public class SupportFlagTest extends CalendarTestBase {

    @Test
    public void supportFlagRoundTripsUnreadably() {
        // An unset flag reads as false.
        assertFalse(Utils.isSupported(context));

        Utils.setSupported(context, true);
        assertTrue(Utils.isSupported(context));

        // Every entry of the preferences file is scanned, so the check does not depend on which
        // key holds the flag.
        Map<String, ?> stored = context.getSharedPreferences("NotificationCalendarPrefs", Context.MODE_PRIVATE).getAll();
        assertFalse(stored.isEmpty());
        for (Map.Entry<String, ?> entry : stored.entrySet()) {
            assertFalse(entry.getKey().contains("didYouSupportMe"));
            assertFalse(String.valueOf(entry.getValue()).contains("true"));
        }

        Utils.setSupported(context, false);
        assertFalse(Utils.isSupported(context));
    }
}
