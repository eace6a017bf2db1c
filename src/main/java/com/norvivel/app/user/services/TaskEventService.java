/*
 * Copies the logged-in student's tasks into the device calendar, one event per task.
 * onHandleIntent checks calendar permission and login, then asks TasksApi for the tasks of the
 * student's class, school and uuid. The results arrive in onTasksFetched, which places each task
 * on its day in the device's time zone using the UTC parser made in onCreate. It skips titles
 * already present in that window, and failures are only logged.
 */
package com.norvivel.app.user.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.network.models.Tasks;
import com.norvivel.app.network.userapi.TasksApi;
import com.norvivel.app.network.utils.Constants;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.utils.CalendarHelper;
import com.norvivel.app.user.utils.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TaskEventService extends IntentService implements TasksApi.TasksListener, Constants.Params {

    /**
     * Request mode passed to getTasks, and the only mode this service uses.
     */
    private static final byte TASKS = 0;
    private TasksApi mTasksApi;
    private SimpleDateFormat sdf;
    private static final String TAG = "TaskEventService";

    public TaskEventService() {
        super("TaskEventService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Dates are read as UTC instants; the Calendar objects below then work in the device's
        // default zone.
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        UserPreferences mUserPreferences = AppController.getInstance(). getUserPreferences();
        if (CalendarHelper.haveCalendarReadWritePermissions(this)) {
            if (mUserPreferences.isLoggedIn()) {
                mTasksApi = new TasksApi(this);
                Student student = AppController.getInstance().getUserPreferences().getStudent();
                Map<String, String> mParams = new HashMap<>();
                // The key names come from Constants.Params, which the class implements so it can
                // use them unqualified.
                mParams.put(CLASS_NAME, student._class);
                mParams.put(SCHOOL_UUID, student.schoolUuid);
                mParams.put(UUID, student.uuid);
                mTasksApi.getTasks(mParams, TASKS);
            }
        }
    }

    @Override
    public void onTasksFetched(List<Tasks> response, byte requestMode) {
        Log.e(TAG, "onTasksFetched: " + response.size());
        for (int i = 0; i < response.size(); i++) {
            Tasks task = response.get(i);
            try {
                Log.e(TAG, "onTasksFetched: " + task.taskDetail);
                // Each task sits in its own try block, so a bad date skips only that task.
                Date date = sdf.parse(task.date);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(date);
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(date);
                // Start is local midnight of the parsed instant: on a device at UTC+5:30,
                // "...T20:00:00.000Z" is 01:30 on the next local day, so the event runs from 00:00
                // to 01:30 of that day.
                calendarStart.set(Calendar.HOUR_OF_DAY, 0);
                calendarStart.set(Calendar.MINUTE, 0);
                calendarStart.set(Calendar.SECOND, 0);
                calendarStart.set(Calendar.MILLISECOND, 0);
                List<String> events = CalendarHelper.readCalendarEvent(this, calendarStart.getTimeInMillis(), calendarEnd.getTimeInMillis());
                Log.e(TAG, "onTasksFetched: " + events + " " + task.taskDetail);
                // The title is the task detail followed by " Task"; an identical entry returned
                // for the same window skips the insert.
                if (!events.contains(task.taskDetail + " Task")) {
                    CalendarHelper.addEvent(this, task.taskDetail + " Task", task.taskDetail + " Task", calendarStart.getTimeInMillis(), calendarEnd.getTimeInMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onTasksFetched: " + e.getMessage());
            }
        }
    }

    @Override
    public void onTasksFailure(RetrofitException exception, byte requestMode) {
        Log.e(TAG, "onTasksFailure: " + exception);
    }

}
