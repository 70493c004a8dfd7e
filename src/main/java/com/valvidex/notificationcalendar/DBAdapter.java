package com.valvidex.notificationcalendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the calendars that the user selected. Columns of a selection row: 0 id,
 * 1 calendar name, 2 flag (1 selected).
 */
public class DBAdapter {
    private static final String DATABASE_NAME = "NotificationCalendar.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SELECTIONS = "calendar_selections";

    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Must be called before getCalendarSelections, which reads through db. The helper creates the
     * table on the first open.
     */
    public DBAdapter open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    /**
     * Columns come in the order the class comment lists, sorted by _id. The caller closes the
     * cursor.
     */
    public Cursor getCalendarSelections() {
        return db.query(TABLE_SELECTIONS, new String[] {"_id", "name", "selected"},
                null, null, null, null, "_id");
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // This runs only when the database file does not exist yet. A schema change needs
            // DATABASE_VERSION raised, or this code never runs again.
            db.execSQL("CREATE TABLE " + TABLE_SELECTIONS
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, selected INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema so far: there is nothing to upgrade from.
        }
    }
}
