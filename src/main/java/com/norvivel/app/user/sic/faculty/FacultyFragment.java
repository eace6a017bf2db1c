/*
 * Shows the faculty of the user's school. onViewCreated sets up the RecyclerView with an empty
 * list that it shares with FacultyAdapter, along with HomeActivity's subject lookup, then
 * callServer asks FacultyApi for the faculty of the stored school. FacultyApi answers through
 * onFacultySuccess or onFacultyFailure, and these switch the MultiStateView to content or error.
 * Every path through callServer ends with a call to mUpdateToolbarListener.onRefreshed(). A retry
 * tap shows progress and repeats the request.
 */
package com.norvivel.app.user.sic.faculty;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Faculty;
import com.norvivel.app.network.models.Schools;
import com.norvivel.app.network.userapi.FacultyApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.utils.widgets.MultiStateView;
import com.norvivel.app.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class FacultyFragment extends BaseFragment implements FacultyApi.FacultyListener, MultiStateView.ErrorClickListener {

    /**
     * Also returned as the toolbar title.
     */
    private static final String TAG = "Faculty";
    /**
     * Request mode passed to getFaculty and handed back to the callbacks as requestMode; neither
     * callback checks it.
     */
    private static final byte FACULTY = 1;
    private FacultyApi mFacultyApi;
    private List<Faculty.FacultyDetails> mFacultyDetailsList;
    private FacultyAdapter mFacultyAdapter;
    private MultiStateView mMultiStateView;

    public static FacultyFragment newInstance() {
        return new FacultyFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_faculty;
    }

    @Override
    public String getToolbarTitle() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMultiStateView = view.findViewById(R.id.multiStateView);
        mMultiStateView.setRetryListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Created empty and later updated in place, so the adapter always sees the current rows
        // without being replaced.
        mFacultyDetailsList = new ArrayList<>();
        // The host activity must be a HomeActivity; any other activity makes this cast throw
        // ClassCastException.
        mFacultyAdapter = new FacultyAdapter(getActivity(), mFacultyDetailsList, ((HomeActivity) getActivity()).subjectModelList);
        recyclerView.setAdapter(mFacultyAdapter);

        callServer();
    }

    public void callServer() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            // A new FacultyApi, with this fragment as its listener, is made for each request.
            mFacultyApi = new FacultyApi(this);
            Schools.School school = AppController.getInstance().getUserPreferences().getSchool();
            mFacultyApi.getFaculty(school.uuid, FACULTY);
        } else {
            // Offline, no request is made; the view shows the no-internet state and the toolbar is
            // still told the refresh has ended.
            mMultiStateView.setNoInternet();
            mUpdateToolbarListener.onRefreshed();
        }
    }

    @Override
    public void onFacultySuccess(Faculty faculty, byte requestMode) {
        // A null response, a null list and an empty list are all shown as "no content".
        if (faculty != null && faculty.faculties != null && faculty.faculties.size() > 0) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            // Results replace the earlier rows.
            mFacultyDetailsList.clear();
            mFacultyDetailsList.addAll(faculty.faculties);
            mFacultyAdapter.notifyDataSetChanged();
        } else {
            mMultiStateView.setErrorView(R.drawable.placeholder, getString(R.string.no_content));
        }
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onFacultyFailure(RetrofitException exception, byte requestMode) {
        // The exception's message is shown as the error text.
        mMultiStateView.setErrorView(R.drawable.placeholder, exception.getMessage());
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onRetryClicked() {
        // Progress is shown before the request; when offline, callServer replaces it at once with
        // the no-internet state.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_PROGRESS);
        callServer();
    }
}
