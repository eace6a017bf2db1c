/*
 * Copies the logged-in student's exam schedule into the device calendar. onHandleIntent checks
 * calendar permission and login, then asks ScheduleApi for the exams of the student's class,
 * school and uuid. The answer arrives through the listener methods here. onScheduleFetched turns
 * each schedule's UTC timestamp into a same-day event and adds it unless a matching title already
 * exists in that window, using the parser that onCreate builds.
 */
package com.norvivel.app.user.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Schedule;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.network.userapi.ScheduleApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.utils.CalendarHelper;
import com.norvivel.app.user.utils.Constants;
import com.norvivel.app.user.utils.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ScheduleEventService extends IntentService implements ScheduleApi.ScheduleListener {
    private static final String TAG = "ScheduleEventService";
    private SimpleDateFormat sdf;

    public ScheduleEventService() {
        super("ScheduleEventService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        UserPreferences mUserPreferences = AppController.getInstance(). getUserPreferences();
        // Without calendar read/write permission, or with no one logged in, the service does
        // nothing and makes no request.
        if (CalendarHelper.haveCalendarReadWritePermissions(this)) {
            if (mUserPreferences.isLoggedIn()) {
                Student student = AppController.getInstance().getUserPreferences().getStudent();
                Map<String, String> mParams = new HashMap<>();
                mParams.put("class_name", student._class);
                mParams.put("school_uuid", student.schoolUuid);
                mParams.put("uuid", student.uuid);
                // The request is tagged as an exam lookup both by the type parameter and by the
                // EXAM request mode.
                mParams.put("type", "exam");
                ScheduleApi mScheduleApi = new ScheduleApi(this);
                mScheduleApi.getExamSchedule(mParams, Constants.HomePageItems.EXAM);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The trailing 'Z' marks UTC, so times are read in UTC; the events fall on the device's day.
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void onScheduleFetched(List<Schedule> response, byte requestMode) {
        for (int i = 0; i < response.size(); i++) {
            Schedule schedule = response.get(i);
            try {
                Log.e(TAG, "onScheduleFetched: " + schedule.name);
                // sdf.parse needs the text to begin with the full pattern; a date-only string
                // throws ParseException and lands in the catch.
                Date date = sdf.parse(schedule.date);
                // The event runs from midnight of the schedule's day up to its exact time; for
                // "...T14:30:00.000Z" on a device in UTC that is 00:00 to 14:30. A midnight time
                // gives a zero-length event.
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(date);
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(date);
                calendarStart.set(Calendar.HOUR_OF_DAY, 0);
                calendarStart.set(Calendar.MINUTE, 0);
                calendarStart.set(Calendar.SECOND, 0);
                calendarStart.set(Calendar.MILLISECOND, 0);
                // Only the entries for exactly the window the new event would cover are read and
                // checked.
                List<String> events = CalendarHelper.readCalendarEvent(this, calendarStart.getTimeInMillis(), calendarEnd.getTimeInMillis());
                Log.e(TAG, "onScheduleFetched: " + events + " " + schedule.name);
                // The title is the name and the type joined by one space, e.g. name "Maths" with
                // type "exam" gives "Maths exam"; an entry in the window equal to that text skips
                // the insert.
                if (!events.contains(schedule.name + " " + schedule.type)) {
                    CalendarHelper.addEvent(this, schedule.name + " " + schedule.type, schedule.name + " " + schedule.type, calendarStart.getTimeInMillis(), calendarEnd.getTimeInMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onScheduleFetched: " + e.getMessage());
            }
        }

    }

    @Override
    public void onScheduleFailure(RetrofitException exception, byte requestMode) {

    }

}
