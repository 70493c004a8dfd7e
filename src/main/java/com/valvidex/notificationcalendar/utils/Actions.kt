package com.valvidex.notificationcalendar.utils

import android.content.Context
import android.os.Bundle
import com.valvidex.notificationcalendar.services.ShowCalendarServiceProcessor

object Actions {
    /**
     * Rebuilds the notification (or cancels it) for the stored calendar type.
     */
    @JvmStatic
    fun refresh(context: Context) {
        val extras = Bundle()
        // The type is read at call time, so a type stored just before this call is the one shown.
        extras.putInt("calendarType", State.notificationCalendarType)
        ShowCalendarServiceProcessor().process(extras, context.applicationContext)
    }
}
