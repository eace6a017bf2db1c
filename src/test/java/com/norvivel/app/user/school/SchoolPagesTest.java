/*
 * Opens school pages from their Home tiles and checks what they show online and offline. open
 * scrolls to a tile, clicks it and waits for a view on the fragment in R.id.container, then stores
 * that view in page. The helpers text and assertOfflineThenNone read views from page, so they only
 * work after open. home is set by each test's logIn before anything else runs. setNetwork swaps
 * Robolectric's active network and returns the previous one, so a test can restore it before a
 * retry. Stored school and student data are edited through prefs() before a page opens, so stored
 * values can be told apart from fetched ones.
 */
package com.norvivel.app.user.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norvivel.app.network.models.Schools;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.stubs.GeocoderStandIn;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.AppDriver;
import com.norvivel.app.user.R;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The school's pages opened from their Home tiles: About Us (0), Facilities (2), Gallery (3) and
 * Contact Us (4), against the backend and Maps stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolPagesTest {
    /**
     * Expected as the Contact Us address text, whether or not the geocoder answers, and used as
     * the geocoded address line.
     */
    private static final String ADDRESS = "12 MG Road, Bengaluru, Karnataka 560001, India";

    /**
     * Set by logIn at the start of each test; every helper below reads it.
     */
    private HomeActivity home;
    /**
     * The view of the page last opened, or taken again after a detach and attach; the text and
     * message helpers look up their views in it.
     */
    private View page;

    @Test
    public void aboutUsShowsTheFetchedSchoolStoresItAndDialsIt() {
        home = AppDriver.logIn("STU1001");
        // The stored school gets a description that differs from the fetched one, so finding the
        // fetched text both on screen and in prefs shows that the fetch replaced the stored copy.
        Schools.School stale = prefs().getSchool();
        stale.description = "stale";
        prefs().setSchool(stale);

        open(0);
        RecyclerView team = page.findViewById(R.id.recycler_view);
        // The three team rows and the Glide-drawn banner load in the background, so both are
        // awaited together.
        AppDriver.waitFor(() -> team.getChildCount() == 3 && loaded(page.findViewById(R.id.bannerImage)));
        String description = "Greenfield Public School teaches classes one and two in bright classrooms,"
                + " with a library, a computer lab and a large playground.";
        AppDriver.waitFor(() -> text(R.id.textAboutUs).equals(description));
        assertEquals(description, prefs().getSchool().description);
        assertEquals("Dr. Meera Nair", ((TextView) team.getChildAt(0).findViewById(R.id.textViewName)).getText().toString());
        assertEquals("Principal", ((TextView) team.getChildAt(0).findViewById(R.id.textViewDesignation)).getText().toString());

        page.findViewById(R.id.callButton).performClick();
        // The call button is expected to start a dial intent for the school's number, not to place
        // the call.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:08041234567", dial.getDataString());
    }

    @Test
    public void aboutUsOfflineShowsTheStoredSchoolAndRetry_noPhoneToasts() {
        home = AppDriver.logIn("STU1001");
        Schools.School school = prefs().getSchool();
        // With phone null, pressing the call button is expected to toast instead of dialling.
        school.phone = null;
        prefs().setSchool(school);
        // Going offline before the page opens makes its first load fail, so the stored description
        // and the error view show; network holds the old network for the retry.
        NetworkInfo network = setNetwork(null);

        open(0);
        assertEquals(school.description, text(R.id.textAboutUs));
        assertEquals(View.VISIBLE, page.findViewById(R.id.errorTv).getVisibility());
        assertEquals(home.getString(R.string.no_internet_connection), AppDriver.snackbarText(home));
        page.findViewById(R.id.callButton).performClick();
        assertEquals("No Contact available", ShadowToast.getTextOfLatestToast());

        // The network is restored first, so the retry click can fetch and then hide both error
        // views.
        setNetwork(network);
        page.findViewById(R.id.buttonRetryError).performClick();
        RecyclerView team = page.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> team.getChildCount() == 3);
        assertEquals(View.GONE, page.findViewById(R.id.errorTv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.buttonRetryError).getVisibility());
    }

    @Test
    public void facilitiesListTheStoredSchoolsAndARefreshFetchesThem() {
        home = AppDriver.logIn("STU1001");
        Schools.School school = prefs().getSchool();
        // subList(2, 3) keeps only the element at index 2, so one row comes from stored data while
        // the refresh later brings three from the backend; the stored list needs at least three
        // facilities.
        school.facilites = school.facilites.subList(2, 3);
        prefs().setSchool(school);

        Fragment facilities = open(2);
        // The screen's view made again for the same fragment, as when it comes back from a back stack.
        home.getSupportFragmentManager().beginTransaction().detach(facilities).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(facilities).commitNow();
        // The attach creates a new view, so page and the list must be taken again from it.
        page = facilities.getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> list.getChildCount() > 0);
        // getItemCount counts the adapter's data rather than the laid-out children, so one stored
        // facility must give exactly one item.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Playground", ((TextView) list.getChildAt(0).findViewById(R.id.facilityName)).getText().toString());

        // A refresh on the activity is expected to make the shown fragment fetch again, replacing
        // the single stored facility with the backend's three.
        home.onRefresh();
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 3
                && loaded(list.getChildAt(0).findViewById(R.id.facilityImage)));
        assertEquals("Computer Lab", ((TextView) list.getChildAt(0).findViewById(R.id.facilityName)).getText().toString());
    }

    @Test
    public void facilitiesOfflineThenNoneShowTheirMessages() {
        home = AppDriver.logIn("STU1001");
        Schools.School school = prefs().getSchool();
        // With an unknown school uuid and no stored facilities nothing can come from storage, so
        // the messages come only from the loads: offline first, then an empty reply.
        school.uuid = "SCH999";
        school.facilites = null;
        prefs().setSchool(school);
        NetworkInfo network = setNetwork(null);
        open(2);
        // Refreshing while offline gives the no-internet message that assertOfflineThenNone
        // expects; the network is restored before that helper's retry.
        home.onRefresh();
        setNetwork(network);
        assertOfflineThenNone();
    }

    @Test
    public void galleryTapOpensTheSlideshowAtThatPicture() {
        home = AppDriver.logIn("STU1001");
        Fragment gallery = open(3);
        RecyclerView grid = page.findViewById(R.id.recycler_view);
        // All five pictures must be laid out, and the fifth drawn by Glide, before a child's
        // coordinates are read.
        AppDriver.waitFor(() -> grid.getChildCount() == 5 && loaded((ImageView) grid.getChildAt(4)));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        View second = grid.getChildAt(1);
        // getX and getY are relative to the grid, and the events are sent to the grid, so this is
        // the centre of the second cell in the grid's own coordinates.
        float x = second.getX() + second.getWidth() / 2f;
        float y = second.getY() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 40 ms apart at the same point make a tap on the grid.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        // The slideshow is a child fragment of the gallery tagged slideshow; both the fragment and
        // its view are awaited, because the view exists only after the commit runs.
        AppDriver.waitFor(() -> gallery.getChildFragmentManager().findFragmentByTag("slideshow") != null
                && gallery.getChildFragmentManager().findFragmentByTag("slideshow").getView() != null);
        View slideshow = gallery.getChildFragmentManager().findFragmentByTag("slideshow").getView();
        TextView count = slideshow.findViewById(R.id.textViewCount);
        TextView title = slideshow.findViewById(R.id.textViewImageTitle);
        // Position 1 shows as 2 of 5, because the count starts at one.
        assertEquals("2 of 5 Sports Meet", count.getText() + " " + title.getText());

        ((ViewPager) slideshow.findViewById(R.id.viewPager)).setCurrentItem(2);
        // No wait is made before this check: the page change is expected to update the count and
        // the title at once.
        assertEquals("3 of 5 Science Fair", count.getText() + " " + title.getText());
    }

    @Test
    public void galleryOfflineThenNoneShowTheirMessages() {
        home = AppDriver.logIn("STU1001");
        Student student = prefs().getStudent();
        // An unknown school uuid on the stored student makes the gallery fetch come back empty
        // once the device is online.
        student.schoolUuid = "SCH999";
        prefs().setStudent(student);
        NetworkInfo network = setNetwork(null);
        // The page opens while offline, so its first load shows the no-internet message without
        // any refresh.
        open(3);
        setNetwork(network);
        assertOfflineThenNone();
    }

    @Test
    public void contactUsShowsTheSchoolWithItsMarkerAtTheGeocodedAddress() {
        home = AppDriver.logIn("STU1001");
        Address geocoded = new Address(Locale.US);
        geocoded.setAddressLine(0, ADDRESS);
        geocoded.setLatitude(12.9716);
        geocoded.setLongitude(77.5946);
        // Installs a geocoder answer at a place other than the stored one (12.9756, 77.6050 in the
        // tests below), so the marker shows which of the two places was used.
        GeocoderStandIn.install(geocoded);

        Fragment contact = open(4);
        assertEquals(ADDRESS, text(R.id.textViewAddress));
        assertEquals("08041234567", text(R.id.textViewPhone));
        assertEquals("http://greenfield.example", text(R.id.textViewWebsite));
        // The stored place can show before the geocoder answers, so the wait is on the geocoded
        // latitude rather than on any marker.
        AppDriver.waitFor(() -> onlyMarker(contact).getPosition().latitude == 12.9716);
        MarkerOptions marker = onlyMarker(contact);
        assertEquals("Greenfield Public School", marker.getTitle());
        assertEquals(77.5946, marker.getPosition().longitude, 1e-9);

        View map = contact.getChildFragmentManager().findFragmentById(R.id.mapFragment).getView();
        // a drag up on the map pans it; the collapsing toolbar must not take the gesture
        View appBar = (View) page.findViewById(R.id.collapsing).getParent();
        // Window coordinates of a point 10 pixels above the map's bottom edge, because the events
        // go to the decor view, which uses window coordinates.
        int[] at = new int[2];
        map.getLocationInWindow(at);
        float x = at[0] + map.getWidth() / 2f;
        float y = at[1] + map.getHeight() - 10;
        View window = home.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 15 pixels each lift the pointer 150 pixels over 100 ms, and the up ends at
        // y - 150.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 15, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y - 150, 0));
        AppDriver.waitFor(() -> true);
        // A top of 0 means the app bar stayed in place under the drag.
        assertEquals(0, appBar.getTop());
    }

    @Test
    public void contactUsKeepsTheStoredPlaceWhenTheGeocoderFindsNothing() {
        home = AppDriver.logIn("STU1001");
        // install() with no address, so the geocoder finds nothing.
        GeocoderStandIn.install();
        MarkerOptions marker = onlyMarker(open(4));
        // 12.9756, 77.6050 is the place stored with the school, which is kept when no address is
        // found.
        assertEquals(12.9756, marker.getPosition().latitude, 1e-9);
        assertEquals(77.6050, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void contactUsShowsTheStoredPlaceAtOnceWhileTheGeocoderHasNotAnswered() {
        home = AppDriver.logIn("STU1001");
        // Robolectric's own location service never answers a geocoding request, as a slow one.
        long start = System.nanoTime();
        Fragment contact = open(4);
        // Opening must take well under five seconds even though the geocoder never answers, so the
        // page must not block on it.
        assertTrue(System.nanoTime() - start < 5_000_000_000L);
        assertEquals(ADDRESS, text(R.id.textViewAddress));
        assertEquals(12.9756, onlyMarker(contact).getPosition().latitude, 1e-9);
    }

    @Test
    public void contactUsWithNoStoredSchoolOpensEmpty() {
        home = AppDriver.logIn("STU1001");
        // With no stored school the page is expected to open with an empty address rather than
        // fail.
        prefs().setSchool(null);
        open(4);
        assertEquals("", text(R.id.textViewAddress));
    }

    /**
     * After a reload made offline: the no-internet message; then retry, online, fetches nothing
     * for an unknown school: the no-content message.
     */
    private void assertOfflineThenNone() {
        TextView message = page.findViewById(R.id.multiStateMessage);
        assertTrue(message.isShown());
        assertEquals(home.getString(R.string.no_internet_connection), message.getText().toString());
        // The caller restored the network before this retry, so the fetch goes through and gets an
        // empty reply.
        page.findViewById(R.id.multiStateRetry).performClick();
        AppDriver.waitFor(() -> message.isShown() && message.getText().toString().equals(home.getString(R.string.no_content)));
    }

    /**
     * tile is the adapter position of the Home tile; scrolling first makes its view holder exist.
     */
    private Fragment open(int tile) {
        RecyclerView tiles = home.findViewById(R.id.recycler_view);
        tiles.scrollToPosition(tile);
        AppDriver.waitFor(() -> tiles.findViewHolderForAdapterPosition(tile) != null);
        tiles.findViewHolderForAdapterPosition(tile).itemView.performClick();
        // The fragment transaction and inflation finish after the click, so the wait is for the
        // new fragment's view.
        AppDriver.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.container);
        page = fragment.getView();
        return fragment;
    }

    /**
     * getMapAsync hands the map to a callback, so a one-element array carries it out of the lambda
     * until it arrives; the map must hold exactly one marker, which is returned.
     */
    private MarkerOptions onlyMarker(Fragment contact) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) contact.getChildFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(m -> map[0] = m);
        AppDriver.waitFor(() -> map[0] != null);
        assertEquals(1, map[0].getMarkers().size());
        return map[0].getMarkers().get(0);
    }

    /**
     * A GlideDrawable in the image view, rather than null or any other drawable, counts as loaded.
     */
    private static boolean loaded(ImageView image) {
        return image.getDrawable() instanceof GlideDrawable;
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static UserPreferences prefs() {
        return AppController.getInstance().getUserPreferences();
    }

    /** Sets the active network (null: offline) and returns the one it replaces. */
    private static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device is already offline, and restoring null keeps it offline.
        NetworkInfo old = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return old;
    }
}
