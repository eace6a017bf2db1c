/*
 * Fetches the subjects for a class through the Home service and passes them to the SubjectsListner
 * given at construction. getSubjects sends its details map to getAllClasses, whose result is typed
 * as a Subjects list, and forwards it or the RetrofitException with the caller's requestMode.
 */
package com.norvivel.app.network.userapi;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.Subjects;

import java.util.List;
import java.util.Map;

/**
 * SubjectApi Gets the Subjects Prescribed For a particular class from server
 */
public class SubjectsApi {

    private final SubjectsListner mSubjectsListner;

    public SubjectsApi(SubjectsListner mSubjectsListner) {
        this.mSubjectsListner = mSubjectsListner;
    }

    public interface SubjectsListner {
        void onSubjectsFetched(List<Subjects> subjectsList,byte requestMode);

        void onSubjectsFailure(RetrofitException error,byte requestMode);
    }

    /**
     * Unlike the String maps used by the other calls here, details maps to Object values, so
     * non-string parameters can be put in it. How they are encoded is left to the Manager.Home
     * declaration.
     */
    public void getSubjects(Map<String, Object> details, final byte requestMode) {
        Manager.Home
                mHome =
                RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<List<Subjects>> classes = mHome.getAllClasses(details);
        classes.enqueue(new RetrofitCallbackListener<List<Subjects>>() {
            @Override
            public void success(List<Subjects> response) {
                mSubjectsListner.onSubjectsFetched(response,requestMode);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mSubjectsListner.onSubjectsFailure(error,requestMode);
            }
        });
    }
}
