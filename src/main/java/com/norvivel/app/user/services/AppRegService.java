/*
 * Sends the device's current Firebase messaging token to the server so that it is stored against
 * the logged-in student and school. All work happens in onHandleIntent, which reads the
 * preferences and the token. It posts the UPDATE_STUDENT call only when a token exists and someone
 * is logged in, and it only logs the response.
 */
package com.norvivel.app.user.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.utils.UserPreferences;
import com.norvivel.app.user.utils.VolleyServerCall;

import java.util.HashMap;

import org.json.JSONArray;

public class AppRegService extends IntentService {

    private static final String TAG = "AppRegService";

    public AppRegService() {
        super("AppRegService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        UserPreferences mUserPreferences = AppController.getInstance(). getUserPreferences();
        // getToken returns null until Firebase has generated a token, and in that case nothing is
        // sent.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Only whether a token arrived is logged, not its value.
        Log.e(TAG, "Refreshed token: " + (refreshedToken != null ? "received" : "null"));

            if (refreshedToken != null &&  mUserPreferences.isLoggedIn()) {
                // Request body: application_id holds the token, pk holds the student's key and
                // school_uuid holds the school's identifier.
                HashMap<String, String> map = new HashMap<>();
                map.put("application_id", refreshedToken);
                map.put("pk", mUserPreferences.getStudent().pk);
                map.put("school_uuid", mUserPreferences.getSchool().uuid);
                VolleyServerCall serverCall = new VolleyServerCall(this);
                serverCall.postCall(VolleyServerCall.UPDATE_STUDENT, map, new VolleyServerCall.VolleyServerCallBack() {
                    @Override
                    public void onSuccess(JSONArray response) {
                        Log.e(TAG, "onSuccess: " + response);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onError: " + e.getMessage());
                    }
                });
            }
    }

}
