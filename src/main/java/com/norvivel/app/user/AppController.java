package com.norvivel.app.user;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.FirebaseApp;
import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.user.services.ScheduleEventService;
import com.norvivel.app.user.services.TaskEventService;
import com.norvivel.app.user.utils.UserPreferences;

/**
 * Controller class for the App. It has a RequestQueue instance for network requests.
 *
 */
public class AppController extends Application {
    // the TAG for debugging purpose
    private static final String TAG = "AppController";
    /**
     * The Request queue from volley. All the volley requests are added into this queue.
     */
    private RequestQueue mRequestQueue;
    /**
     * User reference instance for user specific details
     */
    private UserPreferences mUserPreferences;
    /**
     * The singleton app controller instance
     */
    private static AppController INSTANCE;


    /**
     * <p><b>getInstance</b> gets the App controller instance</p>
     *
     * @return the getInstance
     */

    public static AppController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppController();
        }
        return INSTANCE;
    }

    /**
     * <p><b>onCreate</b>
     * Creates the application class and starts the app wide services.</p>
     */
    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;

        // initialize the firebase
        FirebaseApp.initializeApp(this);
        // start the event services
        startService(new Intent(this, TaskEventService.class));
        startService(new Intent(this, ScheduleEventService.class));

        // set the context for retrofit
        RetrofitApiClient.setContext(this);

        // start the preference instance.
        mUserPreferences = getUserPreferences();

    }

    /**
     * <p><b>getUserPreferences</b>
     * This method gets the {@link UserPreferences} instance for quickly accessing the
     * user preferences.
     * </p>
     *
     * @return the {@link UserPreferences} instance latest initialized
     */

    public UserPreferences getUserPreferences() {
        if (mUserPreferences == null) {
            mUserPreferences = UserPreferences.getInstance(this);
        }
        return mUserPreferences;
    }

    private boolean checkGooglePlayServicesAvailable() {
        boolean flag = false;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (status == ConnectionResult.SUCCESS) {
            Toast.makeText(this, "present", Toast.LENGTH_SHORT).show();
            flag = true;
        } else {
            Toast.makeText(this, "Not present", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * <p><b>addToRequestQueue</b>
     * This method adds the request to the request queue.
     * It actually sets a Tag with the given
     * tag.
     * </p>
     *
     * @param req the Request of Type T.
     * @param tag the Request Type. If empty, it adds <i>TAG</i> specified on the top.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }

    /**
     * <p><b>getRequestQueue</b>
     * This method creates the new request queue if the current queue is null.
     * Also logs the current instance.
     * </p>
     *
     * @return the Request queue.
     */

    public RequestQueue getRequestQueue() {
        Log.e(TAG, "getRequestQueue: " + INSTANCE);
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

}
