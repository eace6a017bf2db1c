/*
 * Fetches a student's exam scores from the StudentInformationCenter service and passes them to the
 * ScoreListner given at construction. getExams enqueues getExams with the student details map. The
 * results arrive as a Schedule list, the same model used for exam schedules, and go to
 * onScoreFetched; errors go to onScoreFailure. Both carry the caller's requestMode.
 */
package com.norvivel.app.network.userapi;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.Schedule;
import com.norvivel.app.network.utils.Constants;

import java.util.List;
import java.util.Map;

/**
 * Implementing Constants.Params brings that interface's constants into scope here without
 * qualification.
 */
public class ScoreApi implements Constants.Params {

    private final static String TAG = "ScoreApi";

    /**
     * Not final, but assigned only in the constructor.
     */
    private ScoreListner mScoreListner;

    public ScoreApi(ScoreListner mScoreListner) {
        this.mScoreListner = mScoreListner;
    }

    public interface ScoreListner {
        void onScoreFetched(List<Schedule> ScoreList, byte requestMode);

        void onScoreFailure(RetrofitException error, byte requestMode);
    }

    public void getExams(Map<String, String> studentDetails, final byte requestMode) {

        Manager.StudentInformationCenter
                mStudentInformationCenter =
                RetrofitApiClient.createService(Manager.StudentInformationCenter.class);
        RetrofitCall<List<Schedule>> exams = mStudentInformationCenter.getExams(studentDetails);
        exams.enqueue(new RetrofitCallbackListener<List<Schedule>>() {
            @Override
            public void success(List<Schedule> response) {
                mScoreListner.onScoreFetched(response, requestMode);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mScoreListner.onScoreFailure(error, requestMode);
            }
        });
    }
}
