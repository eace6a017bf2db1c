/*
 * Works with the CalendarContract provider. Two methods check and request READ_CALENDAR and
 * WRITE_CALENDAR together. One method queries event titles in a time window, and one inserts an
 * event into the first calendar the provider returns. The provider needs both permissions for the
 * query and the insert, so check them first. Times are milliseconds since the epoch, the unit the
 * provider uses for DTSTART and DTEND.
 */
package com.norvivel.app.user.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Reads and writes events of the device's calendar, for the services that copy tasks and exams
 * into it.
 */
public class CalendarHelper {

    private static final String TAG = "CalendarHelper";
    /**
     * Passed with the permission request; the activity's result callback receives it, which lets
     * the answer be matched to this request.
     */
    private static final int CALENDAR_PERMISSION_REQUEST = 101;
    private static final String[] CALENDAR_PERMISSIONS = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    public static boolean haveCalendarReadWritePermissions(Context context) {
        for (String permission : CALENDAR_PERMISSIONS) {
            // A single permission that is not granted fails the check, so true means both are
            // held.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestCalendarReadWritePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, CALENDAR_PERMISSIONS, CALENDAR_PERMISSION_REQUEST);
    }

    /**
     * The titles of the events that overlap the window from start to end (milliseconds), ends
     * included, so an event added with that same window is found again.
     */
    public static List<String> readCalendarEvent(Context context, long start, long end) {
        List<String> titles = new ArrayList<>();
        // Overlap test: an event from 9:00 to 10:00 matches a window from 9:30 to 11:00, because
        // its start 9:00 <= 11:00 and its end 10:00 >= 9:30. The argument order is deliberate: end
        // fills the DTSTART placeholder and start fills the DTEND one.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE},
                CalendarContract.Events.DTSTART + " <= ? AND " + CalendarContract.Events.DTEND + " >= ?",
                new String[]{String.valueOf(end), String.valueOf(start)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
            // Closing after the loop releases the provider's cursor once every title has been
            // copied.
            cursor.close();
        }
        return titles;
    }

    /**
     * Adds an event to the device's first calendar; with no calendar on the device nothing is
     * added.
     */
    public static void addEvent(Context context, String title, String description, long start, long end) {
        ContentResolver resolver = context.getContentResolver();
        // -1 stays only if the query below finds no calendar row, which the check after it turns
        // into an early return.
        long calendarId = -1;
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            // Only the first row is used; no sort order is given, so the event goes to whichever
            // calendar the provider lists first.
            if (cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
            cursor.close();
        }
        if (calendarId == -1) {
            Log.e(TAG, "addEvent: no calendar for " + title);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        // The provider requires a time zone on every inserted event; the device's default is used.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        resolver.insert(CalendarContract.Events.CONTENT_URI, values);
    }
}
