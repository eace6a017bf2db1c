/*
 * Checks the log-out dialog on Home: answer() opens it from the log-out button, clicks one button
 * and idles the looper. The test answers No and then Yes on the same activity, checking the stored
 * user and the next started activity after each.
 */
package com.norvivel.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.login.LoginActivity;
import com.norvivel.app.user.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    @Test
    public void noKeepsTheUserAndYesClearsEverythingAndOpensLoginOnAClearedTask() {
        HomeActivity home = AppDriver.logIn("STU1001");
        // Drops the Home start left from logging in, so the peeks below see only what log-out
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        UserPreferences preferences = AppController.getInstance().getUserPreferences();

        answer(home, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(preferences.isLoggedIn());
        assertEquals("STU1001", preferences.getStudent().uuid);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        answer(home, DialogInterface.BUTTON_POSITIVE);
        assertFalse(preferences.isLoggedIn());
        assertNull(preferences.getStudent());
        assertNull(preferences.getSchool());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Both flags exactly, so Login opens on a cleared task and Back cannot return to Home.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        AppDriver.startNext(LoginActivity.class);
    }

    private static void answer(HomeActivity home, int button) {
        home.findViewById(R.id.logOutButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs the posted click handling and dismissal before the dialog is checked as closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
