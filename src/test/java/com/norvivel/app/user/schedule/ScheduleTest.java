/*
 * Drives the schedule screens of the student app under Robolectric. openSchedule logs in, taps the
 * Home tile at adapter position 5 and waits for ScheduleFragment. Each test then taps the exam or
 * program button and compares the row titles that rows reads from the list of whichever
 * BaseFragment top finds. The exam test picks a subject through the spinner, then checks the
 * narrowed rows in the expected order and the details dialog of the first row. The program test
 * checks that rows load with no subject and that the spinner area is hidden. Each step that waits
 * on background work is followed by AppDriver.waitFor on a condition.
 */
package com.norvivel.app.user.schedule;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvivel.app.user.AppDriver;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.util.customviews.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Test
    public void examListIsNarrowedByTheChosenSubjectNewestFirstAndARowOpensItsDetails() {
        HomeActivity home = openSchedule();
        top(home).getView().findViewById(R.id.examSchedule).performClick();
        AppDriver.waitFor(() -> top(home) instanceof ScheduleListFragment);
        // The spinner's first report loads every exam; a subject is chosen once they show.
        AppDriver.waitFor(() -> rows(home).size() > 0);

        MaterialSpinner spinner = top(home).getView().findViewById(R.id.spinnerSubjects);
        // The +1 matches the spinner's positions to subjectList as this test assumes them, with
        // list index i at spinner position i + 1; an index of 2 selects position 3, and a missing
        // subject gives -1 and so selects position 0.
        spinner.setSelection(home.subjectList.indexOf("maths") + 1);
        AppDriver.waitFor(() -> rows(home).size() == 2);
        assertEquals(Arrays.asList("Mid Term", "Unit Test 1"), rows(home));

        // Child 0 is the first laid-out row, which is the first row of the list here because the
        // list is never scrolled.
        list(home).getChildAt(0).performClick();
        // getLatestDialog returns the dialog most recently shown, so the row click must come
        // before it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Mid Term", text(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
        assertEquals("Type: exam\nSubject: maths\nDate: 19 Mar 2024 09:30 AM\nPosted: 1 Mar 2024 08:01 AM",
                text(dialog.findViewById(android.R.id.message)));
    }

    @Test
    public void programListLoadsAtOnceWithoutASubjectAndHasNoSpinner() {
        HomeActivity home = openSchedule();
        top(home).getView().findViewById(R.id.programSchedule).performClick();
        AppDriver.waitFor(() -> rows(home).size() > 0);

        assertEquals(Arrays.asList("Annual Day", "Science Fair"), rows(home));
        // GONE rather than INVISIBLE: the spinner area takes no space in the program list.
        assertEquals(View.GONE, top(home).getView().findViewById(R.id.spinnerLayout).getVisibility());
        assertEquals("Program", text(home.findViewById(R.id.textViewTitle)));
    }

    private static HomeActivity openSchedule() {
        HomeActivity home = AppDriver.logIn("STU1001");
        // subjectList fills in only after login, and the exam test's indexOf needs it filled, so
        // this wait comes before any tile is opened.
        AppDriver.waitFor(() -> !home.subjectList.isEmpty());
        RecyclerView tiles = top(home).getView().findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null until that position is laid out, so the
        // list is scrolled to it first and the holder is awaited.
        tiles.scrollToPosition(5);
        AppDriver.waitFor(() -> tiles.findViewHolderForAdapterPosition(5) != null);
        tiles.findViewHolderForAdapterPosition(5).itemView.performClick();
        AppDriver.waitFor(() -> top(home) instanceof ScheduleFragment);
        return home;
    }

    /**
     * Keeps the last BaseFragment that getFragments lists and skips fragments of any other class;
     * the result is null when none is a BaseFragment.
     */
    private static Fragment top(HomeActivity home) {
        Fragment top = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            top = fragment instanceof BaseFragment ? fragment : top;
        }
        return top;
    }

    private static RecyclerView list(HomeActivity home) {
        return top(home).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Only children currently attached to the list are read, so rows that are off screen are not
     * counted; list(home) is looked up again on each use and so follows whichever fragment is on
     * top.
     */
    private static List<String> rows(HomeActivity home) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(home).getChildCount(); i++) {
            names.add(text(list(home).getChildAt(i).findViewById(R.id.textViewExamName)));
        }
        return names;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
