package com.norvivel.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvivel.app.user.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aStudentIdFromTheDataLogsInAndOpensHome() {
        HomeActivity home = AppDriver.logIn("STU1001");

        assertTrue(AppController.getInstance().getUserPreferences().isLoggedIn());
        assertEquals("Asha", AppController.getInstance().getUserPreferences().getStudent().firstname);
        assertEquals("Home", ((android.widget.TextView) home.findViewById(R.id.textViewTitle)).getText().toString());
    }
}
