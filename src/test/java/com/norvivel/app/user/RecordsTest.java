/*
 * Drives the logged-in Home screen through each of the student information center's record screens
 * under Robolectric, and checks the rows, dialogs and intents each one shows. Each test logs in
 * through AppDriver and reaches a screen in one of two ways: by tapping tiles (tap), or by passing
 * a Home position to onHomePageItemClicked (open). It then waits until that screen's RecyclerView
 * has settled before reading it. The helpers take the last added BaseFragment as the screen on top
 * and count rows only once the list is laid out. They scroll a position into view before returning
 * its item view and join one text across rows with "|", so each assertion compares a single
 * string.
 */
package com.norvivel.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.home.HomeFragment;
import com.norvivel.app.user.sic.SICHomeFragment;
import com.norvivel.app.user.sic.attendance.BaseAttendanceFragment;
import com.norvivel.app.user.sic.faculty.FacultyFragment;
import com.norvivel.app.user.sic.profile.ProfileFragment;
import com.norvivel.app.user.sic.score.ScoreDetailsFragment;
import com.norvivel.app.user.sic.score.ScoreFragment;
import com.norvivel.app.user.sic.stationary.BooksAndStationaryFragment;
import com.norvivel.app.user.sic.tasks.TasksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Each of the student's record screens, with the stand-in's data for STU1001. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Test
    public void profileTileShowsTheStudentsPhotoIdAndRows() {
        // Reaches the profile by tiles: the tile at index 1 on Home, then index 0 on the next
        // screen.
        HomeActivity home = AppDriver.logIn("STU1001");
        tap(home, HomeFragment.class, 1);
        tap(home, SICHomeFragment.class, 0);
        // Waits for exactly six rows rather than any, because rows reports 0 while the list is
        // still binding and -1 while another screen is on top.
        AppDriver.waitFor(() -> rows(home, ProfileFragment.class) == 6);

        // The id text is part of the page itself, outside the list.
        assertEquals("STU1001", text(top(home).getView(), R.id.id));
        RecyclerView rows = list(home, ProfileFragment.class);
        assertEquals("Name|Father's Name|Contact|Date of Birth|Gender|Roll No.", column(rows, 6, R.id.title));
        assertEquals("Asha Rao|Vikram Rao|9845012345|2016-04-12|Female|12", column(rows, 6, R.id.content));
    }

    @Test
    public void scoreListsTheExamsAndAnExamOpensEachSubjectsMarks() {
        // Home position 7 is the one whose screen the following wait expects to be ScoreFragment.
        HomeActivity home = open("STU1001", 7);
        AppDriver.waitFor(() -> rows(home, ScoreFragment.class) == 5);
        // Five exams are listed, but only the first three are compared, in order.
        assertEquals("Mid Term|Mid Term|Unit Test 1", column(list(home, ScoreFragment.class), 3, R.id.textViewExamName));

        // Tapping the third exam opens its details on top, so the next wait passes only once
        // ScoreDetailsFragment is the top BaseFragment with three laid-out rows.
        row(list(home, ScoreFragment.class), 2).performClick();
        AppDriver.waitFor(() -> rows(home, ScoreDetailsFragment.class) == 3);

        assertEquals("Unit Test 1", text(top(home).getView(), R.id.examName));
        RecyclerView marks = list(home, ScoreDetailsFragment.class);
        assertEquals("english|maths|evs", column(marks, 3, R.id.subjectName));
        assertEquals("25|25|25", column(marks, 3, R.id.marksOutOf));
        assertEquals("21|24|18", column(marks, 3, R.id.marksSecured));
    }

    @Test
    public void attendanceByDateShowsTheDayInADialog() {
        HomeActivity home = open("STU1001", 8);
        // Tab 0 selects the By Date page.
        View byDate = attendancePage(home, 0);

        // The month is counted from 0, so 2 is March, while the button shows day/month/year with
        // the month from 1, which gives "4/3/2024".
        pickDate(byDate, 2024, 2, 4);
        assertEquals("4/3/2024", text(byDate, R.id.buttonStartDate));
        byDate.findViewById(R.id.buttonGo).performClick();

        // Waits for a dialog that has a statusView, because the date picker was the latest dialog
        // until a moment ago.
        View dialog = attendanceDialog();
        assertEquals("Asha Rao", text(dialog, R.id.studentName));
        assertEquals("04 March", text(dialog, R.id.textViewFromDate));
        assertEquals("Present", text(dialog, R.id.statusView));
    }

    @Test
    public void facultyShowsTeachersWithSubjectsEmailAndACallButton() {
        HomeActivity home = open("STU1001", 9);
        AppDriver.waitFor(() -> rows(home, FacultyFragment.class) == 3);
        RecyclerView teachers = list(home, FacultyFragment.class);

        View priya = row(teachers, 0);
        assertEquals("Priya Sharma", text(priya, R.id.textViewName));
        assertEquals("english", text(priya, R.id.textViewSubjectName));
        assertEquals(View.VISIBLE, priya.findViewById(R.id.textViewEmail).getVisibility());
        View lakshmi = row(teachers, 2);
        assertEquals("evs", text(lakshmi, R.id.textViewSubjectName));
        // The third teacher's email view is INVISIBLE rather than GONE, so it keeps its space
        // while the first teacher's is VISIBLE.
        assertEquals(View.INVISIBLE, lakshmi.findViewById(R.id.textViewEmail).getVisibility());

        priya.findViewById(R.id.imageViewCall).performClick();
        // The call button starts an ACTION_DIAL intent with a tel: URI; it is read from the
        // application's queue of started activities.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9845098450", dial.getDataString());
    }

    @Test
    public void booksShowTheClasssBooksInTheGrid() {
        HomeActivity home = open("STU1001", 10);
        AppDriver.waitFor(() -> rows(home, BooksAndStationaryFragment.class) == 3);

        assertEquals("English Reader 1|Numbers Fun 1|Crayon Box",
                column(list(home, BooksAndStationaryFragment.class), 3, R.id.bookTitle));
    }

    @Test
    public void tasksListNewestFirstOneOpensItsDetailsAndAReusedRowShowsOnlyItsOwnPicture() {
        HomeActivity home = open("STU1001", 11);
        // Comparing the first three rows as one string also checks their order.
        AppDriver.waitFor(() -> rows(home, TasksFragment.class) == 3);
        RecyclerView tasks = list(home, TasksFragment.class);
        assertEquals("Bring three different leaves|Finish the addition worksheet|Read chapter 3 aloud and write five new words",
                column(tasks, 3, R.id.textView));

        // The third row's task is the one whose dialog carries a picture: the title is its
        // subject, the message joins its text with its given and due times, and the custom frame
        // holds an ImageView.
        row(tasks, 2).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The title and custom frame are looked up by the appcompat ids, not android ones.
        assertEquals("english", text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Read chapter 3 aloud and write five new words\n\nGiven: 4 Mar 2024 11:00 AM\nDue: 6 Mar 2024 09:00 AM",
                text(dialog, android.R.id.message));
        FrameLayout custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        assertTrue(custom.getChildAt(0) instanceof ImageView);

        // The row of the task with a picture, reused for one without, as when the list scrolls.
        RecyclerView.ViewHolder reused = tasks.findViewHolderForAdapterPosition(2);
        ((RecyclerView.Adapter) tasks.getAdapter()).bindViewHolder(reused, 0);
        // Binding position 0 into the holder that showed position 2 must clear the old picture, or
        // a scrolled list would show another task's image.
        assertNull(((ImageView) reused.itemView.findViewById(R.id.imageView)).getDrawable());
    }

    /** Logs in, waits for the class's subjects (Volley) and opens the Home item at this position. */
    static HomeActivity open(String student, int position) {
        HomeActivity home = AppDriver.logIn(student);
        // Clicks only after the class's subjects have arrived; the position is cast to byte, so it
        // must lie in -128..127.
        AppDriver.waitFor(() -> !home.subjectModelList.isEmpty());
        home.onHomePageItemClicked((byte) position);
        // Returns once the opened screen has a view, so callers can search it at once.
        AppDriver.waitFor(() -> top(home).getView() != null);
        return home;
    }

    static Fragment top(HomeActivity home) {
        List<Fragment> added = home.getSupportFragmentManager().getFragments();
        // Walks from the end because the last added BaseFragment is the screen on top; fragments
        // of other types are skipped, and if none remains an AssertionError is thrown.
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i) instanceof com.norvivel.app.user.common.BaseFragment) {
                return added.get(i);
            }
        }
        throw new AssertionError("no screen");
    }

    static void tap(HomeActivity home, Class<? extends Fragment> screen, int tile) {
        // Waits until the given screen is on top and has more rows than the tile index, so that
        // tile exists.
        AppDriver.waitFor(() -> screen.isInstance(top(home)) && rows(home, screen) > tile);
        row(list(home, screen), tile).performClick();
        // Done only once a different screen is on top and its view is created.
        AppDriver.waitFor(() -> !screen.isInstance(top(home)) && top(home).getView() != null);
    }

    static RecyclerView list(HomeActivity home, Class<? extends Fragment> screen) {
        // The class argument is not used: the top screen's recycler_view is returned whatever it
        // is.
        return top(home).getView().findViewById(R.id.recycler_view);
    }

    /** The rows of the screen's list once laid out, or -1 while another screen is on top. */
    static int rows(HomeActivity home, Class<? extends Fragment> screen) {
        Fragment f = top(home);
        if (!screen.isInstance(f) || f.getView() == null) {
            return -1;
        }
        RecyclerView list = f.getView().findViewById(R.id.recycler_view);
        // Only a settled list reports the adapter's count; with no adapter, a hidden list, no
        // children, pending updates or a requested layout it reports 0. For example, a six-item
        // list whose layout is still pending reads 0, so a wait for 6 also waits for layout.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE || list.getChildCount() == 0
                || list.hasPendingAdapterUpdates() || list.isLayoutRequested() ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at this position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolls only when the position has no holder yet, then waits for layout to create one.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        // The id must name a TextView inside parent, or the cast or the lookup fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of this view in the first n rows, joined by "|". */
    static String column(RecyclerView list, int n, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // No separator goes before the first text, so n = 3 gives "a|b|c"; each row is
            // scrolled into view in turn.
            s.append(i == 0 ? "" : "|").append(text(row(list, i), id));
        }
        return s.toString();
    }

    /** The By Date (0) or By Subject (1) page, chosen through its tab. */
    static View attendancePage(HomeActivity home, int tab) {
        // The top screen must be the attendance screen, or the cast throws.
        BaseAttendanceFragment base = (BaseAttendanceFragment) top(home);
        android.support.design.widget.TabLayout tabs = base.getView().findViewById(R.id.tabs);
        tabs.getTabAt(tab).select();
        // Waits for both child pages, so the tab index can also pick the child fragment: By Date
        // is child 0 and By Subject child 1.
        AppDriver.waitFor(() -> base.getChildFragmentManager().getFragments().size() == 2);
        return base.getChildFragmentManager().getFragments().get(tab).getView();
    }

    /** Opens the start-date picker and sets the day through its OK button (month from 0). */
    static void pickDate(View page, int year, int month, int day) {
        page.findViewById(R.id.buttonStartDate).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the date alone changes nothing on the page; the OK click passes it to the
        // dialog's date-set listener.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picker to close so that later dialog lookups find the next dialog.
        AppDriver.waitFor(() -> !picker.isShowing());
    }

    static View attendanceDialog() {
        // The statusView condition skips the date picker that was the latest dialog just before.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.statusView) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
