/*
 * Runs the same agenda and week-dot checks in one zone east of UTC and one west of it, so that
 * both views must follow the local day in each direction.
 */
package com.valvidex.notificationcalendar.services;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.valvidex.notificationcalendar.CalendarTestBase;
import com.valvidex.notificationcalendar.R;

import org.junit.Test;

import java.time.LocalDate;

public class AgendaZonesTest extends CalendarTestBase {

    @Test
    public void agendaAndDotsKeepTheLocalDayEastAndWestOfUtc() throws Exception {
        for (String zone : new String[] {"Europe/Berlin", "America/New_York"}) {
            // The row counts below assume that only this zone's four events are present when the
            // zone is rendered.
            setUpApp();
            useZone(zone);
            LocalDate today = LocalDate.now();
            // Of the four events around local midnight, only the 00:30 and 23:30 ones fall on
            // today.
            addEvent(zone + " yesterday late", today.minusDays(1).atTime(23, 30), 15, 0xFF000000);
            addEvent(zone + " early", today.atTime(0, 30), 15, 0xFF000000);
            addEvent(zone + " late", today.atTime(23, 30), 15, 0xFF000000);
            addEvent(zone + " tomorrow early", today.plusDays(1).atTime(0, 15), 15, 0xFF000000);

            process(3);
            ViewGroup rows = rows();
            assertEquals(zone, 2, rows.getChildCount());
            assertEquals(zone + " early", text(rows.getChildAt(0), android.R.id.text1));
            assertEquals(zone + " late", text(rows.getChildAt(1), android.R.id.text1));

            process(2);
            // Row 1 of the week view is the week, and today's cell is found through its highlight.
            // Two events light the left dot and leave the centre dot hidden, whereas a lone event
            // would use the centre dot.
            View todayCell = ((ViewGroup) rows().getChildAt(1)).findViewById(R.id.todayBackground);
            View cell = (View) todayCell.getParent();
            assertEquals(zone, View.VISIBLE, cell.findViewById(R.id.eventIndicatorLeft).getVisibility());
            assertEquals(zone, View.INVISIBLE, cell.findViewById(R.id.eventIndicatorCenter).getVisibility());
        }
    }
}
