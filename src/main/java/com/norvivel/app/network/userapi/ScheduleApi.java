/*
 * Fetches exam schedules matching a map of query details from the Home service and hands them to
 * the ScheduleListener set in the constructor. getExamSchedule enqueues getExamSchedule with that
 * map and forwards the Schedule list or the RetrofitException, each paired with the requestMode
 * the caller passed.
 */
package com.norvivel.app.network.userapi;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.Schedule;

import java.util.List;
import java.util.Map;

/**
 * ScheduleApi fetches schedule from server and passes it to requesting source
 */
public class ScheduleApi {

    private ScheduleListener mScheduleListener;

    public ScheduleApi(ScheduleListener mScheduleListener) {
        this.mScheduleListener = mScheduleListener;
    }

    public interface ScheduleListener {
        void onScheduleFetched(List<Schedule> scheduleList,byte requestMode);

        void onScheduleFailure(RetrofitException error,byte requestMode);
    }

    /**
     * The details map is handed to the service as is; which keys it must hold is decided by the
     * Manager.Home declaration and is not checked here. ScoreApi also returns Schedule lists, but
     * from a different service call.
     */
    public void getExamSchedule(Map<String, String> details,final byte requestMode) {

        Manager.Home mHome = RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<List<Schedule>> schedules = mHome.getExamSchedule(details);
        schedules.enqueue(new RetrofitCallbackListener<List<Schedule>>() {
            @Override
            public void success(List<Schedule> response) {
                mScheduleListener.onScheduleFetched(response,requestMode);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mScheduleListener.onScheduleFailure(error,requestMode);
            }
        });
    }
}
