/*
 * Checks pull-to-refresh on Home and its screens: the activity's shared swipeRefreshLayout, the
 * Facilities screen's own swipeRefresh, and the Faculty screen's error, progress and content
 * states. Each test first changes stored data in UserPreferences or the network state, then pulls
 * and waits for the indicator to stop before asserting what was reloaded. pull has no gesture to
 * work with: it sets the indicator refreshing and calls the listener it reads by reflection. top
 * takes the fragment in R.id.container, and open taps a row by index and then waits for the title
 * bar to change and the new screen to resume.
 */
package com.norvivel.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvivel.app.network.models.Facility;
import com.norvivel.app.network.models.Schools;
import com.norvivel.app.network.models.Slides;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    /**
     * The application's shared preferences, where each test plants outdated data for a reload to
     * replace.
     */
    private final UserPreferences prefs = AppController.getInstance().getUserPreferences();

    @Test
    public void aPullReloadsTheProfileFromTheServerAndTheIndicatorStopsWhenItEnds() {
        HomeActivity home = AppDriver.logIn("STU1001");
        Student student = prefs.getStudent();
        // Stores a changed first name so the profile shows "Old Rao" until a reload brings back
        // the server's "Asha".
        student.firstname = "Old";
        prefs.setStudent(student);
        open(home, 1, "Student Information Center");
        open(home, 0, "Student Profile");
        AppDriver.waitFor(() -> "Old Rao".equals(row(home, 0)));

        SwipeRefreshLayout indicator = home.findViewById(R.id.swipeRefreshLayout);
        pull(indicator);
        // pull itself set the indicator, so this only shows the listener did not stop it at once;
        // the reload answers later and stops it then.
        assertTrue(indicator.isRefreshing());
        AppDriver.waitFor(() -> !indicator.isRefreshing());
        AppDriver.waitFor(() -> "Asha Rao".equals(row(home, 0)));
        assertEquals("Asha", prefs.getStudent().firstname);
    }

    @Test
    public void pullsReloadTheScreenOnTopWithoutRepeatingItsRows() {
        HomeActivity home = AppDriver.logIn("STU1001");
        SwipeRefreshLayout indicator = home.findViewById(R.id.swipeRefreshLayout);
        open(home, 3, "Gallery");
        AppDriver.waitFor(() -> list(home).getAdapter().getItemCount() == 5);

        pull(indicator);
        AppDriver.waitFor(() -> !indicator.isRefreshing());
        // A second load must replace the five gallery rows, not add to them.
        assertEquals(5, list(home).getAdapter().getItemCount());

        home.findViewById(R.id.imageViewBack).performClick();
        AppDriver.waitFor(() -> "Home".equals(title(home)));
        // Leaves one stored slide; Home's own pull must reload the slides, which ends with three.
        prefs.setSlides(Collections.singletonList(new Slides()));
        pull(indicator);
        assertTrue(indicator.isRefreshing());
        AppDriver.waitFor(() -> !indicator.isRefreshing());
        assertEquals(3, prefs.getSlides().size());

        open(home, 1, "Student Information Center");
        open(home, 4, "Books & Stationary");
        AppDriver.waitFor(() -> list(home).getAdapter().getItemCount() == 3);
        pull(indicator);
        AppDriver.waitFor(() -> !indicator.isRefreshing());
        // Books keep their three rows after a pull, again with no repeats.
        assertEquals(3, list(home).getAdapter().getItemCount());
    }

    @Test
    public void theFacilitiesOwnPullRefreshesTheStoredSchoolAndShowsItsFacilities() {
        HomeActivity home = AppDriver.logIn("STU1001");
        Schools.School school = prefs.getSchool();
        // Remembers the server's facility count before the school is stored with a single old
        // facility.
        int served = school.facilites.size();
        Facility old = new Facility();
        old.name = "Old Hall";
        school.facilites = Collections.singletonList(old);
        prefs.setSchool(school);
        open(home, 2, "Facilities");
        AppDriver.waitFor(() -> list(home).getAdapter().getItemCount() == 1);

        // Facilities has its own swipeRefresh inside its view, separate from the activity's
        // swipeRefreshLayout.
        SwipeRefreshLayout own = top(home).getView().findViewById(R.id.swipeRefresh);
        pull(own);
        AppDriver.waitFor(() -> !own.isRefreshing());
        assertEquals(served, prefs.getSchool().facilites.size());
        assertEquals(served, list(home).getAdapter().getItemCount());
    }

    @Test
    public void backBeforeTheFacilitiesOwnPullIsAnsweredLeavesHomeShowing() {
        HomeActivity home = AppDriver.logIn("STU1001");
        open(home, 2, "Facilities");
        pull(top(home).getView().findViewById(R.id.swipeRefresh));
        home.findViewById(R.id.imageViewBack).performClick();

        // Waits for the BaseFragment log line starting "onSchoolFetched", which shows the answer
        // arrived after the screen was left; the title must still read Home.
        AppDriver.waitFor(() -> ShadowLog.getLogsForTag("BaseFragment").stream()
                .anyMatch(log -> log.msg.startsWith("onSchoolFetched")));
        assertEquals("Home", title(home));
    }

    @Test
    public void facultyShowsNoInternetAndEndsAPullThenProgressOnRetryThenItsRowsThenNoContent() {
        HomeActivity home = AppDriver.logIn("STU1001");
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        open(home, 1, "Student Information Center");
        // Clears the active network before Faculty opens, so its first load already finds no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(home, 3, "Faculty");
        View page = top(home).getView();
        SwipeRefreshLayout indicator = home.findViewById(R.id.swipeRefreshLayout);
        pull(indicator);
        // With no network the pull ends at once: the indicator is not refreshing, the list is gone
        // and the no-internet message shows.
        assertFalse(indicator.isRefreshing());
        assertEquals(View.GONE, list(home).getVisibility());
        assertEquals(home.getString(R.string.no_internet_connection),
                ((TextView) page.findViewById(R.id.multiStateMessage)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        page.findViewById(R.id.multiStateRetry).performClick();
        // Retry shows progress and hides the error before the request is answered.
        assertEquals(View.VISIBLE, page.findViewById(R.id.multiStateProgress).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.multiStateError).getVisibility());
        AppDriver.waitFor(() -> list(home).getVisibility() == View.VISIBLE);
        assertEquals(3, list(home).getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.multiStateProgress).getVisibility());

        Schools.School school = prefs.getSchool();
        // With this school id the reload hides the list and shows the no-content message.
        school.uuid = "SCH404";
        prefs.setSchool(school);
        pull(indicator);
        AppDriver.waitFor(() -> !indicator.isRefreshing());
        assertEquals(View.GONE, list(home).getVisibility());
        assertEquals(home.getString(R.string.no_content),
                ((TextView) page.findViewById(R.id.multiStateMessage)).getText().toString());
    }

    private static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        // Relies on SwipeRefreshLayout keeping its listener in the private field mListener.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    private static Fragment top(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView list(HomeActivity home) {
        return top(home).getView().findViewById(R.id.recycler_view);
    }

    private static String row(HomeActivity home, int index) {
        RecyclerView.ViewHolder holder = list(home).findViewHolderForAdapterPosition(index);
        // Returns null while the row has no holder, so the waits compare with "text".equals(...)
        // and never call a method on null.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.content)).getText().toString();
    }

    private static void open(HomeActivity home, int index, String title) {
        list(home).scrollToPosition(index);
        // Scrolls first because a row beyond the visible ones has no holder until laid out.
        AppDriver.waitFor(() -> list(home).findViewHolderForAdapterPosition(index) != null);
        list(home).findViewHolderForAdapterPosition(index).itemView.performClick();
        // Also requires the new screen to be resumed, not just the title changed.
        AppDriver.waitFor(() -> title.equals(title(home)) && top(home).isResumed());
    }

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.textViewTitle)).getText().toString();
    }
}
