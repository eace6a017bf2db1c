/*
 * Checks the rules and error paths of the record screens on Home, reusing RecordsTest's helpers to
 * open a screen, read the list of the fragment shown and pick dates. Each test waits for a row
 * count or a message before reading, since the screens fill from fetches. It covers the profile,
 * score, attendance and task screens, a rebuilt activity and time-zone conversion.
 */
package com.norvivel.app.user;

import static com.norvivel.app.user.RecordsTest.attendanceDialog;
import static com.norvivel.app.user.RecordsTest.attendancePage;
import static com.norvivel.app.user.RecordsTest.list;
import static com.norvivel.app.user.RecordsTest.open;
import static com.norvivel.app.user.RecordsTest.pickDate;
import static com.norvivel.app.user.RecordsTest.column;
import static com.norvivel.app.user.RecordsTest.row;
import static com.norvivel.app.user.RecordsTest.rows;
import static com.norvivel.app.user.RecordsTest.text;
import static com.norvivel.app.user.RecordsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvivel.app.network.models.Student;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.sic.profile.ProfileFragment;
import com.norvivel.app.user.sic.score.ScoreDetailsFragment;
import com.norvivel.app.user.sic.score.ScoreFragment;
import com.norvivel.app.user.sic.tasks.TasksFragment;
import com.norvivel.app.user.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

/** The rules and error paths of the record screens. */
@RunWith(RobolectricTestRunner.class)
public class RecordsRulesTest {

    @Test
    public void profileShowsEmptyValuesAsNAAndTheGenderBeforeItsFirstAmpersand() {
        // A second student whose profile has empty fields.
        HomeActivity home = open("STU1002", 6);
        AppDriver.waitFor(() -> rows(home, ProfileFragment.class) == 6);

        // The six rows' content in order: empty values read NA, and the gender is cut before its
        // first ampersand.
        assertEquals("Rahul |Suresh Kumar|NA|NA|Male|4", column(list(home, ProfileFragment.class), 6, R.id.content));
    }

    @Test
    public void refreshReloadsTheProfileThroughLoginAndStoresIt() {
        HomeActivity home = AppDriver.logIn("STU1001");
        UserPreferences prefs = AppController.getInstance().getUserPreferences();
        Student stale = prefs.getStudent();
        stale.firstname = "Old";
        // Stores a changed first name, so the screen first shows the stored student before any
        // refresh.
        prefs.setStudent(stale);
        home.onHomePageItemClicked((byte) 6);
        AppDriver.waitFor(() -> rows(home, ProfileFragment.class) == 6);
        assertEquals("Old Rao", text(row(list(home, ProfileFragment.class), 0), R.id.content));

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        // Sets the spinner and calls onRefresh as a swipe would; the check below proves the reply
        // turns the spinner off.
        swipe.setRefreshing(true);
        home.onRefresh();
        AppDriver.waitFor(() -> "Asha Rao".equals(text(row(list(home, ProfileFragment.class), 0), R.id.content)));

        assertEquals("Asha", prefs.getStudent().firstname);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void scoreOpenedForASubjectAndExamShowsThatSubjectsExamsWithTheExamMarked() {
        HomeActivity home = AppDriver.logIn("STU1001");
        // The score screen builds its list from the loaded subject models, so they are awaited
        // first.
        AppDriver.waitFor(() -> !home.subjectModelList.isEmpty());
        ScoreFragment score = ScoreFragment.newInstance();
        score.setSubjectActive("maths");
        // Subject and exam are set before the fragment is added, so it opens straight on them.
        score.setActiveId("exm-2");
        home.addFragment(score);
        AppDriver.waitFor(() -> rows(home, ScoreFragment.class) == 2);

        View midTerm = row(list(home, ScoreFragment.class), 0);
        View unitTest = row(list(home, ScoreFragment.class), 1);
        assertEquals("Mid Term", text(midTerm, R.id.textViewExamName));
        assertEquals("Unit Test 1", text(unitTest, R.id.textViewExamName));
        assertEquals(ContextCompat.getColor(home, R.color.black), color(midTerm, R.id.textViewExamName));
        // The exam whose id was set is the second row, drawn in retry_button_bg, while the other
        // stays black.
        assertEquals(ContextCompat.getColor(home, R.color.retry_button_bg), color(unitTest, R.id.textViewExamName));
    }

    @Test
    public void attendanceByDateAsksForADateShowsAbsenceAndSaysWhenNoneWasTaken() {
        HomeActivity home = open("STU1001", 8);
        View byDate = attendancePage(home, 0);

        byDate.findViewById(R.id.buttonGo).performClick();
        AppDriver.waitFor(() -> "Please select a start date.".equals(AppDriver.snackbarText(home)));
        // Waits for the prompt to go, so the next snackbar check cannot see this one.
        AppDriver.waitFor(() -> AppDriver.snackbarText(home) == null);

        pickDate(byDate, 2024, 2, 5);
        byDate.findViewById(R.id.buttonGo).performClick();
        // A date with a record opens a dialog instead of a snackbar.
        View dialog = attendanceDialog();
        assertEquals("Absent", text(dialog, R.id.statusView));
        assertEquals("Absent for the day.", text(dialog, R.id.textViewStatus));
        dialog.findViewById(R.id.imageViewCancel).performClick();

        pickDate(byDate, 2024, 2, 7);
        byDate.findViewById(R.id.buttonGo).performClick();
        // A date with no record shows a snackbar instead of the dialog.
        AppDriver.waitFor(() -> "Not specified by the admin".equals(AppDriver.snackbarText(home)));
    }

    @Test
    public void attendanceBySubjectShowsTheChosenSubjectsRecord() {
        HomeActivity home = open("STU1001", 8);
        View bySubject = attendancePage(home, 1);
        Spinner subjects = bySubject.findViewById(R.id.spinnerSubjects);
        // Checks position 1 is maths before selecting it.
        assertEquals("maths", subjects.getItemAtPosition(1));

        pickDate(bySubject, 2024, 2, 4);
        subjects.setSelection(1);
        bySubject.findViewById(R.id.buttonGo).performClick();

        assertEquals("Absent", text(attendanceDialog(), R.id.statusView));
    }

    @Test
    public void tasksSubjectSpinnerNarrowsTheList() {
        HomeActivity home = open("STU1001", 11);
        AppDriver.waitFor(() -> rows(home, TasksFragment.class) == 3);

        Spinner subjects = top(home).getView().findViewById(R.id.spinnerSubjects);
        // Selecting the subject at position 2 leaves one of the three tasks.
        subjects.setSelection(2);
        AppDriver.waitFor(() -> rows(home, TasksFragment.class) == 1);

        assertEquals("Finish the addition worksheet", text(row(list(home, TasksFragment.class), 0), R.id.textView));
    }

    @Test
    public void tasksRetryWithNoSubjectChosenListsEveryTask() {
        HomeActivity home = AppDriver.logIn("STU1001");
        AppDriver.waitFor(() -> !home.subjectModelList.isEmpty());
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the first load fails and shows its message in multiStateMessage;
        // the old info is kept to restore it.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.onHomePageItemClicked((byte) 11);
        AppDriver.waitFor(() -> top(home).getView() != null && "No internet connection."
                .equals(text(top(home).getView(), R.id.multiStateMessage)));

        shadowOf(cm).setActiveNetworkInfo(online);
        // No subject was ever chosen, so Retry must list all three tasks.
        top(home).getView().findViewById(R.id.multiStateRetry).performClick();

        AppDriver.waitFor(() -> rows(home, TasksFragment.class) == 3);
    }

    @Test
    public void scoreDetailsKeepTheirExamWhenTheScreenIsMadeAgain() {
        AppDriver.logIn("STU1001");
        // Built through a controller, since recreate() needs one.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        AppDriver.waitFor(() -> !home.subjectModelList.isEmpty());
        home.onHomePageItemClicked((byte) 7);
        AppDriver.waitFor(() -> rows(home, ScoreFragment.class) == 5);
        // The third score row opens its details screen, which lists three rows.
        row(list(home, ScoreFragment.class), 2).performClick();
        AppDriver.waitFor(() -> rows(home, ScoreDetailsFragment.class) == 3);

        // A turn of the device makes the activity and its screens again.
        HomeActivity turned = controller.recreate().get();
        // Idles the looper once so the recreated fragments are laid out.
        AppDriver.waitFor(() -> true);
        for (Fragment screen : turned.getSupportFragmentManager().getFragments()) {
            if (screen instanceof ScoreDetailsFragment) {
                assertEquals("Unit Test 1", text(screen.getView(), R.id.examName));
                return;
            }
        }
        fail("no Score Details");
    }

    @Test
    public void taskTimesSentInUtcShowInTheDevicesZone() {
        TimeZone device = TimeZone.getDefault();
        // Kolkata is UTC+5:30, so a UTC time of 09:00 shows as 02:30 PM.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            HomeActivity home = open("STU1001", 11);
            AppDriver.waitFor(() -> rows(home, TasksFragment.class) == 3);
            View row = row(list(home, TasksFragment.class), 2);
            assertEquals("6 Mar 2024 02:30 PM", text(row, R.id.submitDate));
            assertEquals("4 Mar 2024 04:30 PM", text(row, R.id.creationDate));
        } finally {
            // Restored in finally so later tests keep the device zone even if an assertion fails.
            TimeZone.setDefault(device);
        }
    }

    private static int color(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getCurrentTextColor();
    }
}
