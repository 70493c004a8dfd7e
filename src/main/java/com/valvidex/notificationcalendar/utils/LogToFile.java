/*
 * Passes each message straight to Utils.logDebug, the debug log; no file is written.
 */
package com.valvidex.notificationcalendar.utils;

public class LogToFile {
    public static void log(String message) {
        Utils.logDebug(message);
    }
}
