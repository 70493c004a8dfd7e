/*
 * Wraps one private SharedPreferences file with typed getters and setters and a lazily created
 * shared instance.
 */
package com.valvidex.notificationcalendar.utils;

import android.content.Context;
import android.content.SharedPreferences;

@Deprecated
public class Prefs {
    /**
     * Created on the first getInstance call and kept for the life of the process; Contexts passed
     * to later calls are ignored.
     */
    private static Prefs instance = null;
    public Prefs(Context context){
        preferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
    }

    public static Prefs getInstance(Context context){
        if(instance == null)
            instance = new Prefs(context);
        return instance;
    }

    private static final String PREFS_FILENAME = "NotificationCalendarPrefs";
    private SharedPreferences preferences;

    public void remove(String property){
        // Skips opening an editor when the key is absent, so removing a missing key costs nothing.
        if(preferences.contains(property)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(property);
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a following get already sees the change.
            editor.apply();
        }
    }

    public void putInt(String property,int value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(property, value);
        editor.apply();
    }

    public void putBoolean(String property,boolean value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(property, value);
        editor.apply();
    }

    public int getInt(String property, int def){
        return preferences.getInt(property, def);
    }

    public boolean getBoolean(String property, boolean def){
        return preferences.getBoolean(property, def);
    }
}
