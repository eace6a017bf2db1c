/*
 * Signs a student in from an ID typed into a text field. A submit click checks connectivity, trims
 * the ID, shows a progress dialog and calls LoginApi.createLogin with the LOGIN mode. LoginApi
 * answers through onSuccess or onFailure on this activity, and both dismiss that dialog. Only when
 * the reply holds both a student and a school are they saved to the shared UserPreferences. After
 * that the registration service starts, the home screen opens and this activity finishes.
 */
package com.norvivel.app.user.login;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.LoginDetails;
import com.norvivel.app.network.userapi.LoginApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseActivity;
import com.norvivel.app.user.services.AppRegService;
import com.norvivel.app.user.utils.UserPreferences;
import com.norvivel.app.user.utils.UserUtils;
import com.norvivel.app.util.NetworkUtil;
import com.norvivel.app.util.StringUtil;
import com.norvivel.app.util.SystemUtil;
import com.norvivel.app.util.Utils;
import com.norvivel.app.util.glide.ImageUtil;

public class LoginActivity extends BaseActivity implements LoginApi.LoginApiListener, View.OnClickListener {

    private static final String TAG = "LoginActivity";
    private static final byte REFRESH = 2;
    private static byte LOGIN = 1;

    private AppCompatEditText mEditTextStudentId;
    private Dialog mProgressDialog;
    private FrameLayout mRootView;
    private LoginApi mLoginApi;
    /**
     * Taken from the AppController singleton when the activity object is built, so it is ready
     * before any callback arrives.
     */
    private UserPreferences mUserPreferences = AppController.getInstance().getUserPreferences();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        mEditTextStudentId = findViewById(R.id.edittext_student_id);
        mRootView = findViewById(R.id.rootView);
        final AppCompatButton buttonSubmit = findViewById(R.id.buttonSubmit);
        buttonSubmit.setOnClickListener(this);
    }

    @Override
    protected void onActivityStarted() {
        ImageView imageViewBg = findViewById(R.id.imageViewBg);
        ImageUtil.loadFromDrawable(this, imageViewBg, R.drawable.home_bg);

        // onClick relies on this instance, so it must be created before the submit button can be
        // used.
        mLoginApi = new LoginApi(this);
    }

    @Override
    public void onClick(View view) {
        // Connectivity is checked before the view id, so any click while offline only shows the
        // snackbar.
        if (!NetworkUtil.isConnectedToInternet(getApplicationContext())) {
            Utils.showLongSnackBar(getString(R.string.no_internet_connection),
                    mRootView);
            return;
        }
        if (view.getId() == R.id.buttonSubmit) {
            // Trimmed first, so an ID of only spaces counts as empty and gets the invalid-ID
            // message.
            String uuid = mEditTextStudentId.getText().toString().trim();
            if (StringUtil.isNotEmpty(uuid)) {
                SystemUtil.hideKeyboard(this);
                // Kept in a field because the dialog is dismissed later, in onSuccess or
                // onFailure, not here.
                mProgressDialog = Utils.showProgressDialog(this);
                mLoginApi.createLogin(uuid, LOGIN);
            } else {
                Utils.showLongSnackBar(getString(R.string.invalid_id), mRootView);
            }
        }
    }

    @Override
    public void onSuccess(LoginDetails loginDetails, byte requestMode) {
        Utils.hideProgressDialog(this, mProgressDialog); // Dismiss the dialog

        if (loginDetails == null) { // False Login, Show Error
            Utils.showLongSnackBar(getString(R.string.invalid_id), mRootView);
            return;
        }

        // The logged-in flag is set only after all three checks pass, so a reply missing the
        // student or the school leaves the user logged out.
        if (loginDetails.student == null) {
            Utils.showIntermediateSnackbar(getString(R.string.user_details_error), mRootView);
            return;
        }

        if (loginDetails.school == null) {
            Utils.showIntermediateSnackbar(getString(R.string.school_details_error), mRootView);
            return;
        }

        mUserPreferences.setLoggedIn(true); // User Successfully Logged In
        mUserPreferences.setStudent(loginDetails.student);
        mUserPreferences.setSchool(loginDetails.school);

        startService(new Intent(LoginActivity.this, AppRegService.class)); // Start the registration service
        UserUtils.startHomeActivity(this); // Start home activity
        // Finishing removes the login screen, so going back from home does not return to it.
        finish();
    }

    @Override
    public void onFailure(RetrofitException retrofitException, byte requestMode) {
        Utils.hideProgressDialog(this, mProgressDialog); // Dismiss the dialog
        // The exception's own message is shown to the user as it is.
        Utils.showLongSnackBar(retrofitException.getMessage(), mRootView); // Show Error
    }

}
