/*
 * Shows the stored school's banner image and description, lists its team members in a single
 * sideways-scrolling row, and offers a button that opens the dialer with the school's phone
 * number. When the view is created, loadData first paints the school as kept in user preferences,
 * then callServer sends two requests: team members filtered by the school's pk, and the school
 * record by its uuid. All four result callbacks pass the shared progress dialog to
 * Utils.hideProgressDialog. A fetched school is written back to preferences and repainted, and
 * fetched members replace the contents of the list the adapter draws from. With no connection, the
 * error view and retry button are shown instead, and both the retry button and onRetryClicked
 * rerun callServer.
 */
package com.norvivel.app.user.home.tabs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Schools;
import com.norvivel.app.network.models.TeamMembers;
import com.norvivel.app.network.userapi.SchoolApi;
import com.norvivel.app.network.userapi.TeamMembersApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.utils.UserPreferences;
import com.norvivel.app.user.utils.widgets.ExpandableTextView;
import com.norvivel.app.user.utils.widgets.MultiStateView;
import com.norvivel.app.util.NetworkUtil;
import com.norvivel.app.util.StringUtil;
import com.norvivel.app.util.Utils;
import com.norvivel.app.util.glide.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both API objects are built with this fragment as their callback target, so their results arrive
 * in the four on…Fetched/on…Failure methods below.
 */
public class AboutUsFragment extends BaseFragment implements TeamMembersApi.TeamMembersListener
        ,  SchoolApi.SchoolListener
        , MultiStateView.ErrorClickListener {
    private static final String TAG = "About Us";

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    private TeamMembersAdapter mAdapter;
    /**
     * TeamMembersAdapter keeps this exact list object, so it must be changed in place with clear
     * and addAll; assigning a new list here would leave the adapter drawing the old one.
     */
    private List<TeamMembers> mList;
    private Button buttonRetryError;
    /**
     * Set by each callServer that finds a connection and handed to Utils.hideProgressDialog by
     * every result callback.
     */
    private Dialog mProgressDialog;
    private ExpandableTextView mTextViewAboutUs;
    private AppCompatImageView mSchoolImageView;
    /**
     * Shown together with the retry button when there is no connection or the member list comes
     * back null or empty, and hidden again once members arrive.
     */
    private View errorTv;

    @Override
    protected int getLayout() {
        return R.layout.fragment_about_us;
    }

    @Override
    public String getToolbarTitle() {
        return "About Us";
    }

    @Override
    public void onViewCreated(final View view,@Nullable  final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        buttonRetryError = view.findViewById(R.id.buttonRetryError);
        errorTv = view.findViewById(R.id.errorTv);
        buttonRetryError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callServer();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // A span count of 1 with HORIZONTAL orientation puts all members in one row that scrolls
        // sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        mList = new ArrayList<>();

        mAdapter = new TeamMembersAdapter(mList, getActivity());
        recyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.callButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The school is read again at click time, so the button uses any record stored by
                // onSchoolFetched. ACTION_DIAL only opens the dialer with the number filled in and
                // does not place the call.
                Schools.School school = AppController.getInstance().getUserPreferences().getSchool();
                if(school.phone == null)
                {
                    Toast.makeText(getActivity(), "No Contact available", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Uri call = Uri.parse("tel:" + school.phone);
                    Intent dial = new Intent(Intent.ACTION_DIAL, call);
                    getActivity().startActivity(dial);
                }

            }
        });

        mSchoolImageView = view.findViewById(R.id.bannerImage);
        mTextViewAboutUs = view.findViewById(R.id.textAboutUs);

        // Cached data is painted before the requests go out, so the banner and text are not blank
        // while they run.
        loadData();

        callServer();

    }

    private void loadData()
    {
        Schools.School school = AppController.getInstance().getUserPreferences().getSchool();
        // The placeholder drawable is passed along with the logo URL.
        ImageUtil.loadFromUrl(getActivity(), mSchoolImageView, school.logo, R.drawable.placeholder);

        // The text is set only when the description is non-empty, so an empty description leaves
        // whatever text the view already shows.
        if(StringUtil.isNotEmpty(school.description))
            mTextViewAboutUs.setText(school.description);
    }

    public void callServer()
    {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {

            mProgressDialog = Utils.showProgressDialog(getActivity());
            TeamMembersApi teamMembersApi = new TeamMembersApi(this);


            UserPreferences userPreferences = AppController.getInstance().getUserPreferences();
            Schools.School school = userPreferences.getSchool();
            HashMap<String, String> map = new HashMap<>();
            // Team members are looked up by the school's pk, while the school itself is fetched by
            // uuid below.
            map.put("school_pk",school.pk);
             teamMembersApi.getTeamMembers(map);


            SchoolApi schoolApi = new SchoolApi(this);
            schoolApi.getSchool(userPreferences.getSchool().uuid);

        } else {
            // Only an error view that is GONE is switched on here. The snackbar appears on every
            // offline attempt.
            if(errorTv.getVisibility() == View.GONE)
            {
                errorTv.setVisibility(View.VISIBLE);
                buttonRetryError.setVisibility(View.VISIBLE);
            }

            Utils.showLongSnackBar(getString(R.string.no_internet_connection), mRootView);
        }

        // Runs on both branches, and each callback calls onRefreshed again when its response
        // arrives.
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onTeamMembersFetched(List<TeamMembers> response) {
        Utils.hideProgressDialog(getActivity(), mProgressDialog);

        // Null and empty are treated alike: the members already on screen stay, and only the error
        // view and retry button appear.
        if (response == null || response.size() == 0)
        {
            errorTv.setVisibility(View.VISIBLE);
            buttonRetryError.setVisibility(View.VISIBLE);
        }
        else
        {
            errorTv.setVisibility(View.GONE);
            buttonRetryError.setVisibility(View.GONE);
            mList.clear();
            mList.addAll(response);
            mAdapter.notifyDataSetChanged();
            mUpdateToolbarListener.onRefreshed();
        }
    }

    @Override
    public void onTeamMembersFailure(RetrofitException exception) {
        Utils.hideProgressDialog(getActivity(), mProgressDialog);
        // A failure shows the retry button but not the error text, and it leaves the current list
        // unchanged.
        buttonRetryError.setVisibility(View.VISIBLE);
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onSchoolFetched(Schools.School response) {

        Log.e(TAG, "onSchoolFetched: " + response.uuid);

        Utils.hideProgressDialog(getActivity(), mProgressDialog);

        UserPreferences mUserPreferences = AppController.getInstance().getUserPreferences();
        // Storing the fetched school makes loadData, the call button and ContactUsFragment read
        // the refreshed record from preferences.
        mUserPreferences.setSchool(response);

        loadData();

        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onSchoolFailure(RetrofitException exception) {
        Utils.hideProgressDialog(getActivity(), mProgressDialog);

        mUpdateToolbarListener.onRefreshed();
    }


    @Override
    public void onRetryClicked() {
        callServer();
    }
}
