/*
 * Loads a school's facilities through the Home service and delivers them to the FacilitiesListener
 * set in the constructor. getFacilities creates the service, enqueues getFacilities with the
 * school UUID and forwards the resulting list, or the RetrofitException, together with the
 * caller's requestMode.
 */
package com.norvivel.app.network.userapi;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.Facility;

import java.util.List;

/**
 * FacilitiesApi fetches facilities from server and passes them to requesting source
 */
public class FacilitiesApi {

    private static final String TAG = "FacilitiesApi";
    /**
     * Final, so the listener cannot be swapped after construction; every callback from
     * getFacilities goes to it.
     */
    private final FacilitiesListener mFacilitiesListener;

    public FacilitiesApi(FacilitiesListener mFacilitiesListener) {
        this.mFacilitiesListener = mFacilitiesListener;
    }

    public interface FacilitiesListener {
        void onFacilitiesFetched(List<Facility> facilities,byte requestMode);

        void onFailure(RetrofitException error,byte requestMode);
    }

    public void getFacilities(String schoolUuid,final byte requestMode) {
        Manager.Home
                mHome =
                RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<List<Facility>> facilities = mHome.getFacilities(schoolUuid);
        facilities.enqueue(new RetrofitCallbackListener<List<Facility>>() {
            @Override
            public void success(List<Facility> response) {
                // Whatever success receives is passed on unchanged, with no copy or null check
                // here.
                mFacilitiesListener.onFacilitiesFetched(response,requestMode);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mFacilitiesListener.onFailure(error,requestMode);
            }
        });
    }
}
