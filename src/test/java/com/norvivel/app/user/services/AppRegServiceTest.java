/*
 * Checks that AppRegService sends Firebase's token for the logged-in student to the backend. A
 * token is first written where the test expects firebase-iid to read it. The service runs once
 * before login and must store nothing. After login, the AppRegService intent found among the
 * started services is handled, and the backend must end up holding that token for the student's
 * pk.
 */
package com.norvivel.app.user.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.norvivel.app.stubs.Backend;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.AppDriver;
import com.norvivel.app.user.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRegServiceTest {

    @Test
    public void loggedInItSendsFirebasesTokenForTheStudentAndLoggedOutNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // firebase-iid keeps its tokens with the application that Firebase was first bound to.
        assertSame(app, FirebaseApp.getInstance().getApplicationContext());
        // Firebase's part: a fresh token for this app version, as firebase-iid stores it.
        String token = "token-" + System.nanoTime();
        JSONObject stored = new JSONObject().put("token", token).put("timestamp", System.currentTimeMillis())
                .put("appVersion", String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode));
        // Written with commit rather than apply, so the value is stored before the service reads
        // it.
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*", stored.toString()).commit();
        Backend backend = AppDriver.startBackend();

        // This run comes before login, when there is no student to send a token for.
        Robolectric.buildService(AppRegService.class).create().get().onHandleIntent(new Intent());
        AppDriver.logIn("STU1002");
        String pk = AppController.getInstance().getUserPreferences().getStudent().pk;
        // Null shows that the run before login stored nothing for this pk.
        assertNull(backend.applicationId(pk));

        Intent started;
        // Takes started service intents one by one until one for AppRegService is reached.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(AppRegService.class.getName()));
        // The intent is handled by a direct call; Robolectric records started services but does
        // not run them itself.
        Robolectric.buildService(AppRegService.class, started).create().get().onHandleIntent(started);

        AppDriver.waitFor(() -> backend.applicationId(pk) != null);
        assertEquals(token, backend.applicationId(pk));
    }
}
