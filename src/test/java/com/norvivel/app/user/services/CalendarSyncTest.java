/*
 * Checks the calendar events that TaskEventService and ScheduleEventService write. Setup logs in,
 * registers CalendarProviderStandIn under the calendar authority and grants the calendar
 * permissions. sync runs both services and waits until each has logged once more. events reads
 * every event back as a sorted line of title, start date and time, and end time. The tests compare
 * those lines, check that a second sync adds nothing, and check that changing the default time
 * zone shifts the times.
 */
package com.norvivel.app.user.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.norvivel.app.stubs.CalendarProviderStandIn;
import com.norvivel.app.user.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

    @Before
    public void loggedInWithCalendarPermission() {
        AppDriver.logIn("STU1001");
        // Registered before any sync, so the services' inserts and the query in events reach the
        // same provider.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @Test
    public void theServicesPutTheClassTasksAndExamsIntoTheCalendarOnTheirDays() {
        sync();

        // Each line gives the start as a date and time and the end as a time only; an exam is
        // expected as one event per day, each starting at midnight.
        assertEquals(Arrays.asList(
                "Bring three different leaves Task 2024-03-11 00:00-09:00",
                "Finish the addition worksheet Task 2024-03-08 00:00-09:00",
                "Mid Term exam 2024-03-18 00:00-09:30",
                "Mid Term exam 2024-03-19 00:00-09:30",
                "Read chapter 3 aloud and write five new words Task 2024-03-06 00:00-09:00",
                "Unit Test 1 exam 2024-02-12 00:00-09:30",
                "Unit Test 1 exam 2024-02-13 00:00-09:30",
                "Unit Test 1 exam 2024-02-14 00:00-09:30"), events());
    }

    @Test
    public void aSecondRunAddsNoEvent() {
        sync();
        List<String> first = events();

        sync();

        // Equal lists, duplicates included, show that the second run inserted no event.
        assertEquals(first, events());
    }

    @Test
    public void anEventTakesTheDevicesDayAndTimeOfTheUtcTimeSent() {
        TimeZone device = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30, so the 09:00 and 09:30 ends of the first test read 14:30 and
        // 15:00, while the start stays at 00:00 on the same day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            sync();
            List<String> events = events();
            assertTrue(events.contains("Read chapter 3 aloud and write five new words Task 2024-03-06 00:00-14:30"));
            assertTrue(events.contains("Unit Test 1 exam 2024-02-12 00:00-15:00"));
        } finally {
            // Restored in finally because the default zone is shared by the whole JVM, and a
            // failure must not leave later tests in Kolkata time.
            TimeZone.setDefault(device);
        }
    }

    /** Runs both services as AppController starts them; each logs when it handles its reply. */
    private static void sync() {
        // The counts are taken before running, so the wait needs a new log line from each service,
        // not one left by an earlier sync in the same test.
        int tasks = logs("TaskEventService");
        int exams = logs("ScheduleEventService");
        Intent start = new Intent();
        // The services log when they handle their replies, and those arrive later, so the wait on
        // the log counts follows the two runs.
        Robolectric.buildIntentService(TaskEventService.class, start).create().handleIntent();
        Robolectric.buildIntentService(ScheduleEventService.class, start).create().handleIntent();
        AppDriver.waitFor(() -> logs("TaskEventService") > tasks && logs("ScheduleEventService") > exams);
    }

    private static int logs(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    private static List<String> events() {
        // Both formatters use the default time zone, so the lines show device-local times.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        List<String> events = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.TITLE,
                        CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND}, null, null, null)) {
            while (cursor.moveToNext()) {
                // Columns follow the projection: title, then start and end in milliseconds.
                events.add(cursor.getString(0) + " " + day.format(cursor.getLong(1)) + "-" + time.format(cursor.getLong(2)));
            }
        }
        // Sorted so the comparison does not depend on the order in which the provider returns
        // rows.
        Collections.sort(events);
        return events;
    }
}
