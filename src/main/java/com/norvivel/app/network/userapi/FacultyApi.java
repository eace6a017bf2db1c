/*
 * Fetches one faculty member's details by UUID and reports them to the FacultyListener given at
 * construction. getFaculty enqueues the StudentInformationCenter getFaculty call. Its single
 * Faculty result goes to onFacultySuccess and an error goes to onFacultyFailure, both carrying the
 * requestMode passed in.
 */
package com.norvivel.app.network.userapi;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.Faculty;

/**
 * FacultyApi gets details about a particular Faculty
 */
public class FacultyApi {

    private final FacultyListener mFacultyListener;

    public FacultyApi(FacultyListener mFacultyListener) {
        this.mFacultyListener = mFacultyListener;
    }

    public interface FacultyListener {
        void onFacultySuccess(Faculty faculty,byte requestMode);

        void onFacultyFailure(RetrofitException error,byte requestMode);
    }

    /**
     * Each call builds its own service and call object. No result is stored on this instance, so
     * repeated calls for the same UUID each issue a new request.
     */
    public void getFaculty(String  facultyUuid,final byte requestMode) {
        Manager.StudentInformationCenter
                mStudentInformationCenter =
                RetrofitApiClient.createService(Manager.StudentInformationCenter.class);
        RetrofitCall<Faculty> faculty = mStudentInformationCenter.getFaculty(facultyUuid);
        faculty.enqueue(new RetrofitCallbackListener<Faculty>() {
            @Override
            public void success(Faculty response) {
                mFacultyListener.onFacultySuccess(response,requestMode);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mFacultyListener.onFacultyFailure(error,requestMode);
            }
        });

    }

}
