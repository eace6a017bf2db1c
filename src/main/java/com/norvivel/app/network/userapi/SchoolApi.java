/*
 * Loads school data from the Home service in two forms. getSchool fetches a single Schools.School
 * and reports it to the SchoolListener fixed at construction. getWithinSchool fetches a whole
 * Schools object and reports it to a SchoolRefreshListener passed with that call. Neither path
 * takes a requestMode, so these results carry no per-call tag the way other listeners in this
 * package do.
 */
package com.norvivel.app.network.userapi;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.Schools;

public class SchoolApi {

    private final SchoolListener mSchoolListener;

    public SchoolApi(SchoolListener mSchoolListener) {
        this.mSchoolListener = mSchoolListener;
    }

    public interface SchoolListener {
        void onSchoolFetched(Schools.School response);

        void onSchoolFailure(RetrofitException t);
    }

    /**
     * This listener is supplied per call rather than stored, so each getWithinSchool call can
     * report to a different listener. That path never touches mSchoolListener.
     */
    public interface SchoolRefreshListener {
        void onSchoolFetched(Schools response);

        void onSchoolFailure(RetrofitException t);
    }

    public void getSchool(String schoolUuid) {
        Manager.Home mHome = RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<Schools.School> school = mHome.getSchool(schoolUuid);
        school.enqueue(new RetrofitCallbackListener<Schools.School>() {
            @Override
            public void success(Schools.School response) {
                mSchoolListener.onSchoolFetched(response);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mSchoolListener.onSchoolFailure(error);
            }
        });
    }

    public void getWithinSchool(String schoolUuid, final SchoolRefreshListener listener) {
        Manager.Home mHome = RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<Schools> school = mHome.getWithinSchool(schoolUuid);
        school.enqueue(new RetrofitCallbackListener<Schools>() {
            @Override
            public void success(Schools response) {
                listener.onSchoolFetched(response);
            }

            @Override
            public void onFailure(RetrofitException error) {
                listener.onSchoolFailure(error);
            }
        });
    }

}
