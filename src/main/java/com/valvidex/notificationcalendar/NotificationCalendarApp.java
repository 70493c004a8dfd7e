package com.valvidex.notificationcalendar;

import android.app.Application;

import com.valvidex.notificationcalendar.utils.ContextKeeper;

/**
 * This is created before any activity or receiver, so ContextKeeper is set before any preference
 * is read.
 */
public class NotificationCalendarApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The preference objects (State, ThemeColors) read through this context.
        ContextKeeper.setContext(this);
    }
}
