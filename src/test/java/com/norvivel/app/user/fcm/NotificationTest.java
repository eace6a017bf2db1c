/*
 * Passes data messages to MyFirebaseMessagingService and follows the notifications it posts back
 * into HomeActivity. deliver builds a RemoteMessage, calls onMessageReceived on a newly created
 * service and returns the one notification that was added. tap sends the notification's content
 * intent, checks that it targets HomeActivity and passes it to the running activity through
 * onNewIntent. The tests then read the top BaseFragment's list through rows, which marks the
 * highlighted row with "*", to see which schedule list opened, which row is highlighted and
 * whether the existing screen was reused.
 */
package com.norvivel.app.user.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.AppDriver;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.schedule.ScheduleListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void aDeliveredMessageShowsANotificationWhoseTapOpensTheExamsOfItsSubjectWithItsRowHighlighted() throws Exception {
        // Waits for the class's subjects to load before any message is delivered.
        HomeActivity home = loggedInHome();

        deliver("exam", "Mid Term", "maths", "exm-5");

        Notification notification = posted().get(0);
        assertEquals("Mid Term", notification.extras.getString(Notification.EXTRA_TITLE));
        // The text is the message field, which deliver builds as "title: subject".
        assertEquals("Mid Term: maths", notification.extras.getString(Notification.EXTRA_TEXT));
        tap(home, notification);
        AppDriver.waitFor(() -> top(home) instanceof ScheduleListFragment && rows(home).size() > 0);
        assertEquals("Exam", ((TextView) home.findViewById(R.id.textViewTitle)).getText().toString());
        // Only the Mid Term row has the highlight colour.
        assertEquals(Arrays.asList("Mid Term*", "Unit Test 1"), rows(home));
    }

    @Test
    public void aMessageAfterLogOutShowsNothing() {
        // Clearing the preferences logs the student out, so the service posts nothing.
        AppController.getInstance().getUserPreferences().clear();

        deliver("exam", "Mid Term", "maths", "exm-5");

        assertTrue(posted().isEmpty());
    }

    @Test
    public void anExamMessageUpdatesTheExamsOnTopInPlaceAProgramMessageOpensTheProgramsAndTheOlderExamNotificationStillOpensTheExams() throws Exception {
        HomeActivity home = loggedInHome();
        tap(home, deliver("exam", "Unit Test 1", "evs", "exm-3"));
        AppDriver.waitFor(() -> top(home) instanceof ScheduleListFragment && rows(home).size() > 0);
        // Keeps the exams screen to check later whether it is reused.
        Fragment exams = top(home);

        Notification older = deliver("exam", "Unit Test 1", "maths", "exm-2");
        tap(home, older);
        AppDriver.waitFor(() -> rows(home).size() == 2);
        // A second exam notification while exams are on top updates that same fragment, and the
        // highlight moves to Unit Test 1.
        assertSame(exams, top(home));
        assertEquals(Arrays.asList("Mid Term", "Unit Test 1*"), rows(home));

        // With a null subject no subject entry is added, though the message text still reads
        // "Science Fair: null".
        tap(home, deliver("program", "Science Fair", null, "prg-1"));
        AppDriver.waitFor(() -> top(home) != exams && rows(home).size() > 0);
        assertEquals("Program", ((TextView) home.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals(Arrays.asList("Annual Day", "Science Fair*"), rows(home));

        tap(home, older);
        // With the programs on top, the older exam notification opens a new exams screen rather
        // than the one kept earlier, still highlighting Unit Test 1.
        AppDriver.waitFor(() -> top(home) instanceof ScheduleListFragment && top(home) != exams && rows(home).size() == 2);
        assertEquals("Exam", ((TextView) home.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals(Arrays.asList("Mid Term", "Unit Test 1*"), rows(home));
    }

    private static HomeActivity loggedInHome() {
        HomeActivity home = AppDriver.logIn("STU1001");
        AppDriver.waitFor(() -> !home.subjectList.isEmpty());
        return home;
    }

    /** Hands the service a data message as Firebase delivers it and returns the notification it adds. */
    private static Notification deliver(String type, String title, String subject, String id) {
        // A snapshot taken before delivery, so removeAll leaves only what this message added; null
        // is returned if nothing was posted.
        List<Notification> before = posted();
        RemoteMessage.Builder message = new RemoteMessage.Builder("to")
                .addData("type", type).addData("title", title).addData("message", title + ": " + subject).addData("id", id);
        if (subject != null) {
            message.addData("subject", subject);
        }
        // Each delivery creates a new service instance.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        List<Notification> added = posted();
        added.removeAll(before);
        return added.isEmpty() ? null : added.get(0);
    }

    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Copied into a new list so removeAll in deliver cannot change the list the shadow
        // returned.
        return new ArrayList<>(shadowOf(manager).getAllNotifications());
    }

    /** Taps the notification; Home is singleTop and on top, so the host hands it the intent. */
    private static void tap(HomeActivity home, Notification notification) throws Exception {
        notification.contentIntent.send();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Passes the intent to the running activity's onNewIntent, as the system does for a
        // singleTop activity on top.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, next);
    }

    private static Fragment top(HomeActivity home) {
        Fragment top = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // The last BaseFragment in the manager's list wins; null comes back if there is none.
            top = fragment instanceof BaseFragment ? fragment : top;
        }
        return top;
    }

    /** The names of the rows shown, a highlighted one marked with "*". */
    private static List<String> rows(HomeActivity home) {
        RecyclerView list = top(home).getView().findViewById(R.id.recycler_view);
        // A row counts as highlighted only if its text colour equals retry_button_bg exactly.
        int highlight = ContextCompat.getColor(home, R.color.retry_button_bg);
        List<String> names = new ArrayList<>();
        // Reads only the laid-out child views, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textViewExamName);
            names.add(name.getText() + (name.getCurrentTextColor() == highlight ? "*" : ""));
        }
        return names;
    }
}
