/*
 * Fetches a student's attendance records asynchronously and hands them to the listener supplied at
 * construction. getAttendance builds a StudentInformationCenter service, passes the student
 * details map to its getAttendance call and enqueues it. The callback forwards either the
 * attendance list or the RetrofitException to the listener. The requestMode byte is never read
 * here; it is only carried through unchanged.
 */
package com.norvivel.app.network.userapi;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.Attendance;

import java.util.HashMap;
import java.util.List;

/**
 * Handles getting Student Attendance
 */
public class AttendanceApi {

    /**
     * Receives the result of every getAttendance call on this instance. It is assigned once, in
     * the constructor.
     */
    private AttendanceListener mAttendanceListener;

    public AttendanceApi(AttendanceListener mAttendanceListener) {
        this.mAttendanceListener = mAttendanceListener;
    }

    public interface AttendanceListener {

        void onAttendanceFetched(List<Attendance> attendance, byte requestMode);

        void onAttendanceFailure(RetrofitException error, byte requestMode);

    }

    public void getAttendance(HashMap<String, String> studentDetails, final byte requestMode) {

        Manager.StudentInformationCenter
                mStudentInformationCenter =
                RetrofitApiClient.createService(Manager.StudentInformationCenter.class);
        RetrofitCall<List< Attendance>> attendance = mStudentInformationCenter.getAttendance(studentDetails);
        attendance.enqueue(new RetrofitCallbackListener<List< Attendance>>() {
            @Override
            public void success(List<Attendance> response) {
                mAttendanceListener.onAttendanceFetched(response, requestMode);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mAttendanceListener.onAttendanceFailure(error, requestMode);
            }
        });
    }
}
