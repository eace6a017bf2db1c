/*
 * Stand-in for the device's calendar provider (the host's, not the app's): a ContentProvider for
 * CalendarContract's authority that keeps calendars and events in an in-memory SQLite database.
 * Tests and the start register it as Android would, with
 * Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY).
 */
package com.norvivel.app.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarProviderStandIn extends ContentProvider {
    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                        + " calendar_displayName TEXT, account_name TEXT, account_type TEXT,"
                        + " ownerAccount TEXT, calendar_access_level INTEGER, visible INTEGER DEFAULT 1,"
                        + " sync_events INTEGER DEFAULT 1, isPrimary INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " calendar_id INTEGER, title TEXT, description TEXT, eventLocation TEXT,"
                        + " dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, allDay INTEGER DEFAULT 0,"
                        + " hasAlarm INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
                // A device comes with one local calendar.
                db.execSQL("INSERT INTO Calendars (name, calendar_displayName, account_name, account_type,"
                        + " calendar_access_level) VALUES ('Local', 'Local', 'local', ?, 700)",
                        new Object[]{CalendarContract.ACCOUNT_TYPE_LOCAL});
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    private static String table(Uri uri) {
        // Only the first path segment picks the table, so the id in a uri such as events/5 is
        // ignored, and update or delete on it with no selection touch every row, unlike Android's
        // calendar provider, which acts on that one event.
        String segment = uri.getPathSegments().get(0);
        if (segment.equals("calendars")) {
            return "Calendars";
        } else if (segment.equals("events")) {
            return "Events";
        }
        throw new IllegalArgumentException("Unknown calendar uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDatabase.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts with none of the checks of Android's calendar provider, which rejects an event
        // lacking dtstart or eventTimezone.
        return ContentUris.withAppendedId(uri, mDatabase.insertOrThrow(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDatabase.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDatabase.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
