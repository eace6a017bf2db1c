/*
 * Drives the Home screen under Robolectric: each test logs in through AppDriver, clicks tiles or
 * the back arrow, or builds a new HomeActivity, then waits on the main looper until the title, the
 * fragment in R.id.container, the slide pager or the stored preferences show the expected state.
 * The private helpers always read whichever fragment is currently in the container, so openTile
 * and back act on the screen on top. The slide tests also stop, restart or listen to the
 * application's shared Volley request queue.
 */
package com.norvivel.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.norvivel.app.network.models.Schools;
import com.norvivel.app.network.models.Slides;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Read after waiting on the activity, to check the subjects and slides its fetches stored.
     */
    private final UserPreferences prefs = AppController.getInstance().getUserPreferences();

    @Test
    public void eachHomeTileOpensItsScreenWithTitleAndBackArrowAndBackReturnsHome() {
        HomeActivity home = AppDriver.logIn("STU1001");
        // Index i must be the title of the i-th tile, so this list follows the adapter's order.
        List<String> titles = Arrays.asList("About Us", "Student Information Center", "Facilities",
                "Gallery", "Contact Us", "Schedule");
        // The count is checked first so the loop covers every tile; an added tile fails here
        // instead of going untested.
        assertEquals(6, tiles(home).getAdapter().getItemCount());
        for (int i = 0; i < titles.size(); i++) {
            openTile(home, i, titles.get(i));
            assertEquals(View.VISIBLE, home.findViewById(R.id.imageViewBack).getVisibility());
            back(home, "Home");
            // The arrow is made INVISIBLE rather than GONE on Home, and this checks that exact
            // value.
            assertEquals(View.INVISIBLE, home.findViewById(R.id.imageViewBack).getVisibility());
        }
    }

    @Test
    public void eachStudentInformationCenterTileOpensItsScreenAndBackReturnsThere() {
        HomeActivity home = AppDriver.logIn("STU1001");
        // tiles() reads the fragment on top, so after this it returns the Student Information
        // Center's own six tiles.
        openTile(home, 1, "Student Information Center");
        List<String> titles = Arrays.asList("Student Profile", "Score", "Attendance", "Faculty",
                "Books & Stationary", "Tasks");
        assertEquals(6, tiles(home).getAdapter().getItemCount());
        for (int i = 0; i < titles.size(); i++) {
            openTile(home, i, titles.get(i));
            back(home, "Student Information Center");
            // The arrow stays visible here because the screen returned to is not Home.
            assertEquals(View.VISIBLE, home.findViewById(R.id.imageViewBack).getVisibility());
        }
        back(home, "Home");
        // On Home, Back finishes the activity since no screen is left to pop.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeKeepsTheSubjectsOfTheStudentsClassFromBothFetches() {
        HomeActivity home = AppDriver.logIn("STU1001");
        // The activity's list and the two stored forms come from separate fetches that can land in
        // either order, so all three are awaited.
        AppDriver.waitFor(() -> home.subjectList.size() == 3 && prefs.getSubjects() != null
                && prefs.getSubjectsArray() != null);
        assertEquals(Arrays.asList("english", "maths", "evs"), home.subjectList);
        assertEquals("sub-mat-1", home.subjectModelList.get(1).id);
        assertEquals("one", prefs.getSubjects().className);
        assertEquals(3, prefs.getSubjects().subjects.size());
        assertEquals("5551", prefs.getSubjectsArray().get(2).pk);
    }

    @Test
    public void slidesShowTheCacheAtOnceThenTheFetchedOnesWhichAutoPlayOnlyWhileResumed() {
        HomeActivity first = AppDriver.logIn("STU1001");
        // The first Home must finish its own slide load before the cache is replaced below, or its
        // late reply could overwrite the cached list.
        AppDriver.waitFor(() -> shown(first) >= 0 && first.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && ((ImageView) first.findViewById(R.id.imageView)).getDrawable() instanceof GlideBitmapDrawable);
        assertEquals(3, prefs.getSlides().size());

        // Cancelling pending requests and stopping the queue keep any fetch from answering before
        // the new Home shows the cache.
        AppController.getInstance().getRequestQueue().cancelAll(request -> true);
        AppController.getInstance().getRequestQueue().stop();
        Slides cached = new Slides();
        cached.path = "static/gallery/field-trip.jpg";
        prefs.setSlides(Collections.singletonList(cached));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // With the queue stopped, the single item can only have come from the cached list.
        assertEquals(1, pager(home).getAdapter().getItemCount());
        AppController.getInstance().getRequestQueue().start();
        // More than one item means the fetched slides have replaced the cached one.
        AppDriver.waitFor(() -> pager(home).getAdapter().getItemCount() > 1 && shown(home) >= 0);
        assertEquals("static/slides/campus.jpg", prefs.getSlides().get(0).path);

        int page = shown(home);
        // In 3500 ms of looper time auto-play moves exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(page + 1, shown(home));
        controller.pause();
        // Twice that time while paused leaves the page unchanged, so auto-play stops when the
        // activity pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(page + 1, shown(home));
    }

    @Test
    public void leavingHomeBeforeAnEmptySlideReplyArrivesDropsTheReply() throws InterruptedException {
        AppDriver.logIn("STU1001");
        Schools.School school = prefs.getSchool();
        // A school uuid the request listener below can pick out by the URL's ending.
        school.uuid = "SCH404";
        prefs.setSchool(school);
        prefs.setSlides(Collections.emptyList());
        // Events arrive from the queue's own threads while the test thread polls, hence a
        // concurrent list.
        List<Integer> slideEvents = new CopyOnWriteArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (request.getUrl().endsWith("/SCH404")) {
                slideEvents.add(event);
            }
        });
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        long end = System.currentTimeMillis() + 10000;
        // Plain sleeps leave the main looper idle, so the reply is fetched but not delivered
        // before the activity is destroyed; after ten seconds the loop gives up silently.
        while (!slideEvents.contains(RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }

        controller.pause().stop().destroy();
        // The reply reaches the Home that was left, which drops it.
        AppDriver.waitFor(() -> slideEvents.contains(RequestQueue.RequestEvent.REQUEST_FINISHED));
    }

    /**
     * Adapter position of the pager's first laid-out child, or -1 when nothing is laid out yet.
     */
    private static int shown(HomeActivity home) {
        RecyclerView pager = pager(home);
        View page = pager.getChildAt(0);
        return page == null ? -1 : pager.getChildAdapterPosition(page);
    }

    private static RecyclerView pager(HomeActivity home) {
        return home.findViewById(R.id.recycler_view_pager);
    }

    /**
     * Throws if the top fragment has no view yet.
     */
    private static RecyclerView tiles(HomeActivity home) {
        return top(home).getView().findViewById(R.id.recycler_view);
    }

    private static Fragment top(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void openTile(HomeActivity home, int index, String title) {
        // Scrolling first lets the holder at index be bound, otherwise
        // findViewHolderForAdapterPosition returns null.
        tiles(home).scrollToPosition(index);
        AppDriver.waitFor(() -> tiles(home).findViewHolderForAdapterPosition(index) != null);
        tiles(home).findViewHolderForAdapterPosition(index).itemView.performClick();
        AppDriver.waitFor(() -> title.equals(title(home)) && top(home).isResumed());
        // The screen's own fetches answer before Back, as they would for a user reading it.
        long end = System.currentTimeMillis() + 500;
        // A wall-clock condition keeps waitFor idling the looper for 500 ms, so replies are
        // delivered; a plain sleep would not run them.
        AppDriver.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void back(HomeActivity home, String title) {
        home.findViewById(R.id.imageViewBack).performClick();
        // Both the activity's title and the top fragment's own title must match, so the screen
        // returned to is the one really on top.
        AppDriver.waitFor(() -> title.equals(title(home))
                && title.equals(((BaseFragment) top(home)).getToolbarTitle()));
    }

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.textViewTitle)).getText().toString();
    }
}
