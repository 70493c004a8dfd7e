/*
 * Checks that each Theme apply call restyles the notification already on screen, with no separate
 * process call. The dark, blue and light themes are applied in turn, and each is read back from
 * the rebuilt view.
 */
package com.valvidex.notificationcalendar.models;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.valvidex.notificationcalendar.CalendarTestBase;
import com.valvidex.notificationcalendar.R;
import com.valvidex.notificationcalendar.utils.State;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest extends CalendarTestBase {

    @Test
    public void appliedThemeShowsInTheRebuiltNotification() {
        // Applying the theme alone has to rebuild the shown notification, because shown() is read
        // next with nothing else run in between.
        new Theme().applyDarkTheme(context);

        View shown = shown();
        // Dark stores theme mode 2 and paints the container 0xFF1D1D1D.
        assertEquals(2, State.getThemeMode());
        assertEquals(0xFF1D1D1D, ((ColorDrawable) shown.findViewById(R.id.container).getBackground()).getColor());
        // Child 0 of the calendar is the weekday header, so child 1 is the first week; its column
        // 3 must have white text.
        View firstWeek = ((ViewGroup) shown.findViewById(R.id.calendar)).getChildAt(1);
        assertEquals(0xFFFFFFFF, textColor(((ViewGroup) firstWeek).getChildAt(3), android.R.id.text1));
        // The today highlight sits inside today's cell, so its parent is that cell, whose number
        // takes the same 0xFF1D1D1D as the dark background.
        View todayCell = (View) shown.findViewById(R.id.todayBackground).getParent();
        assertEquals(0xFF1D1D1D, textColor(todayCell, android.R.id.text1));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // After a theme change the icon-visible channel exists, at low importance.
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                manager.getNotificationChannel("calendar_channel_icon_visible").getImportance());

        new Theme().applyBlueTheme(context);
        // In blue, the centre pixel of today's highlight is 0xFF4285F4.
        View today = ((View) shown().findViewById(R.id.todayBackground));
        assertEquals(0xFF4285F4, centerPixel(today));

        new Theme().applyLightTheme(context);
        shown = shown();
        // Light turns the container back to white and the same week cell's text to black.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) shown.findViewById(R.id.container).getBackground()).getColor());
        firstWeek = ((ViewGroup) shown.findViewById(R.id.calendar)).getChildAt(1);
        assertEquals(0xFF000000, textColor(((ViewGroup) firstWeek).getChildAt(3), android.R.id.text1));
    }
}
