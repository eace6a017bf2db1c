/*
 * Starts SplashActivity under Robolectric and checks where it leads. On a first start it opens
 * Login once its delay passes; for a logged-in student it checks the stored student again and
 * opens Home whether that check succeeds or fails. Started activities are read from the
 * application's queue, and the logged-in tests clear that queue after AppDriver.logIn, so only the
 * splash's own start is seen.
 */
package com.norvivel.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norvivel.app.network.models.Schools;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.user.common.SplashActivity;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.login.LoginActivity;
import com.norvivel.app.user.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartOpensLoginAfterTheSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Nothing is started right after setup, so the move to Login waits for a delay.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Advances the main looper's clock by 1200 ms; the splash delay must fit inside this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.edittext_student_id));
        assertNotNull(login.findViewById(R.id.buttonSubmit));
    }

    @Test
    public void aLoggedInStartChecksTheStudentAgainStoresTheSchoolAndOpensHome() {
        AppDriver.logIn("STU1001");
        // Drops the starts left by logging in.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        UserPreferences preferences = AppController.getInstance().getUserPreferences();
        Schools.School stale = preferences.getSchool();
        // Stores an outdated school name; once the splash's check finishes, the stored name must
        // be the server's.
        stale.name = "Old name";
        preferences.setSchool(stale);

        Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        AppDriver.startNext(HomeActivity.class);
        assertEquals("Greenfield Public School", preferences.getSchool().name);
    }

    @Test
    public void aFailedCheckShowsItsMessageAndStillOpensHome() {
        AppDriver.logIn("STU1001");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        UserPreferences preferences = AppController.getInstance().getUserPreferences();
        Student gone = preferences.getStudent();
        // Changes the stored student id so the splash's check fails.
        gone.uuid = "STU0000";
        preferences.setStudent(gone);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.waitFor(() -> AppDriver.snackbarText(splash) != null);

        // The failure shows the generic message in a snackbar, yet Home still follows.
        assertEquals(splash.getString(R.string.something_went_wrong), AppDriver.snackbarText(splash));
        AppDriver.startNext(HomeActivity.class);
    }
}
