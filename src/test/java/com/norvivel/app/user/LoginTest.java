/*
 * Covers the ways LoginActivity refuses a login and one successful login: submit() starts the
 * backend, types an id and clicks submit, and assertRefused waits for a snackbar, compares its
 * text, then checks that the activity stays open, nothing is stored as logged in and no activity
 * was started.
 */
package com.norvivel.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.norvivel.app.network.models.LoginDetails;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aStudentIdFromTheDataLogsInAndOpensHome() {
        HomeActivity home = AppDriver.logIn("STU1001");

        assertTrue(AppController.getInstance().getUserPreferences().isLoggedIn());
        assertEquals("Asha", AppController.getInstance().getUserPreferences().getStudent().firstname);
        assertEquals("Home", ((TextView) home.findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void aSpacesOnlyIdOrNoConnectionShowsItsMessageAndSendsNothing() {
        // An id of only spaces is refused with the invalid-id message.
        assertRefused(submit("   "), R.string.invalid_id);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as disconnected, so the same valid id now gets the
        // no-connection message.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertRefused(submit("STU1001"), R.string.no_internet_connection);
    }

    @Test
    public void anUnknownIdOrAReplyWithoutStudentOrSchoolShowsItsMessage() {
        // An id the backend does not know gets the network module's generic message, from its own
        // R class.
        assertRefused(submit("STU0000"), com.norvivel.app.network.R.string.something_went_wrong);
        assertRefused(submit("STU1003"), R.string.school_details_error);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Calls onSuccess directly with an empty LoginDetails, so the reply has no student and the
        // user-details error shows without a request.
        login.onSuccess(new LoginDetails(), (byte) 1);
        assertRefused(login, R.string.user_details_error);
    }

    private static LoginActivity submit(String studentId) {
        AppDriver.startBackend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edittext_student_id)).setText(studentId);
        login.findViewById(R.id.buttonSubmit).performClick();
        return login;
    }

    private static void assertRefused(LoginActivity login, int message) {
        // Waits for any snackbar, so a wrong message fails at the comparison instead of timing
        // out.
        AppDriver.waitFor(() -> AppDriver.snackbarText(login) != null);
        assertEquals(login.getString(message), AppDriver.snackbarText(login));
        assertFalse(login.isFinishing());
        assertFalse(AppController.getInstance().getUserPreferences().isLoggedIn());
        assertNull(AppController.getInstance().getUserPreferences().getStudent());
        // getNextStartedActivity returns null only if the refused login started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
