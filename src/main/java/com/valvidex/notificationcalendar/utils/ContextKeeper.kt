package com.valvidex.notificationcalendar.utils

import android.content.Context

/**
 * The application context for the preference objects; NotificationCalendarApp sets it before
 * anything reads a preference.
 */
object ContextKeeper {
    /**
     * Reading this before it is set throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var context: Context
}
