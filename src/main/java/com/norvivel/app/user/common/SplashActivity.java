/*
 * Shows the splash layout for a fixed delay, then either sends a signed-out user to LoginActivity
 * or re-runs the login for the stored student uuid through LoginApi. The LoginApi callbacks then
 * store the returned school and open the home screen, show an error when no school came back, or
 * open the home screen after a failure message. The activity finishes itself whenever it pauses.
 */
package com.norvivel.app.user.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.LoginDetails;
import com.norvivel.app.network.userapi.LoginApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.login.LoginActivity;
import com.norvivel.app.user.utils.UserPreferences;
import com.norvivel.app.user.utils.UserUtils;
import com.norvivel.app.util.Utils;

/**
 * This class is used for Launching the application.
 * Displays a logo, then redirects the user to LoginActivity if the user is not logged in,
 * otherwise flows to the Homepage.
 *
 */

public class SplashActivity extends AppCompatActivity implements LoginApi.LoginApiListener {
    /**
     * Delay in milliseconds before the login check runs.
     */
    private static final long SPLASH_DISPLAY_LENGTH = 1200;
    private static final String TAG = "SplashActivity";
    /**
     * Passed to createLogin as the request mode; neither callback here reads the mode.
     */
    private static final byte REFRESH = 1;
    LoginApi mLoginApi;
    /**
     * Read at construction, before onCreate, through the application singleton.
     */
    private UserPreferences mUserPreferences = AppController.getInstance().getUserPreferences();
    private View mRootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mLoginApi = new LoginApi(this);
        mRootView = findViewById(R.id.splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mUserPreferences.isLoggedIn()) {
                    Log.e(TAG, "initViews: LoggedIn");
                    //check if the user exists in the system.
                    mLoginApi.createLogin(mUserPreferences.getStudent().uuid, REFRESH);
                } else {
                    // redirect to Login page
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps the splash out of the back stack once the next activity covers
        // it.
        finish();
    }

    @Override
    public void onSuccess(LoginDetails login, byte requestMode) {
        if (login.school == null) {
            // With no school in the response, the user stays on the splash with an error snackbar.
            Utils.showIntermediateSnackbar(getString(R.string.school_details_error), mRootView);
        } else {
            mUserPreferences.setSchool(login.school);
            // ready for calling home activity.
            UserUtils.startHomeActivity(this);
        }
    }

    @Override
    public void onFailure(RetrofitException exception, byte requestMode) {
        Utils.showLongSnackBar(exception.getMessage(), mRootView);
        // A failed check still opens the home screen after showing the error message.
        UserUtils.startHomeActivity(this);
    }
}
