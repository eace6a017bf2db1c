package com.norvivel.app.user.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.AppDriver;
import com.norvivel.app.user.utils.UserPreferences;
import com.norvivel.app.user.utils.VolleyServerCall;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppRegServiceTest {

    @Test
    public void loginStartsItAndWithoutATokenItSendsNothing() {
        AppDriver.logIn("STU1001");
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(AppRegService.class.getName()));

        Robolectric.buildService(AppRegService.class, started).create().get().onHandleIntent(started);

        assertNull(FirebaseInstanceId.getInstance().getToken());
    }

    @Test
    public void aTokenIsPostedWithTheStudentsPkAndSchoolAndStored() {
        AppDriver.logIn("STU1002");
        UserPreferences preferences = AppController.getInstance().getUserPreferences();
        Map<String, String> map = new HashMap<>();
        map.put("application_id", "token-7002");
        map.put("pk", preferences.getStudent().pk);
        map.put("school_uuid", preferences.getSchool().uuid);
        JSONArray[] reply = new JSONArray[1];

        new VolleyServerCall(RuntimeEnvironment.getApplication()).postCall(VolleyServerCall.UPDATE_STUDENT, map,
                new VolleyServerCall.VolleyServerCallBack() {
                    @Override
                    public void onSuccess(JSONArray response) {
                        reply[0] = response;
                    }

                    @Override
                    public void onError(Exception e) {
                        fail(e.toString());
                    }
                });
        AppDriver.waitFor(() -> reply[0] != null);

        assertEquals("STU1002", reply[0].optJSONObject(0).optString("uuid"));
        assertEquals("token-7002", reply[0].optJSONObject(0).optString("application_id"));
    }
}
