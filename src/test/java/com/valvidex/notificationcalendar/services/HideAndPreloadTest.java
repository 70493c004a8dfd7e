/*
 * Checks that process(4) posts nothing, and that after a view is posted, processing the hiding
 * type 0 or 7 cancels it again.
 */
package com.valvidex.notificationcalendar.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valvidex.notificationcalendar.CalendarTestBase;

import org.junit.Test;

public class HideAndPreloadTest extends CalendarTestBase {

    @Test
    public void hideCancelsAndPreloadPostsNothing() {
        process(4);
        assertNull(posted());

        for (int hidingType : new int[] {0, 7}) {
            // A view is posted first so that each cancel can be observed.
            process(1);
            assertNotNull(posted());
            process(hidingType);
            assertNull(posted());
        }
    }
}
