/*
 * Shows a school's facilities as a vertical list, seeded from the school cached in user
 * preferences and replaced by a server fetch. onViewCreated fills mList from that cache and hands
 * the same list to FacilitiesAdapter, so later clear/addAll calls plus notifyDataSetChanged are
 * all it takes to redraw. A fetch starts only from callServer, reached here through the retry
 * button, and its two callbacks and the offline branch each end with
 * mUpdateToolbarListener.onRefreshed. onSchoolRefreshed reloads the cached list without any
 * network call.
 */
package com.norvivel.app.user.facilities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Facility;
import com.norvivel.app.network.models.Schools;
import com.norvivel.app.network.userapi.FacilitiesApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.utils.widgets.MultiStateView;
import com.norvivel.app.util.NetworkUtil;
import com.norvivel.app.util.glide.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class FacilitiesFragment extends BaseFragment implements MultiStateView.ErrorClickListener,
        FacilitiesApi.FacilitiesListener {

    /**
     * Serves as both the log tag and the toolbar title.
     */
    private static final String TAG = "Facilities";

    /**
     * Request mode passed to getFacilities; the callbacks below take a requestMode parameter but
     * don't read it.
     */
    private static final byte FACILITIES = 1;

    /**
     * Shared with the adapter as the one list it renders, so it is only mutated in place and never
     * reassigned.
     */
    private List<Facility>   mList = new ArrayList<>();
    private FacilitiesAdapter mAdapter;

    private MultiStateView mMultiStateView;
    private FacilitiesApi  mFacilitiesApi;

    public static FacilitiesFragment newInstance() {
        return new FacilitiesFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_facilies;
    }

    @Override
    public String getToolbarTitle() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //set header image
        AppCompatImageView top_image = view.findViewById(R.id.imageViewTitle);
        ImageUtil.loadFromDrawable(getActivity(), top_image, R.drawable.bg_image);

        mMultiStateView = view.findViewById(R.id.multiStateView);
        mMultiStateView.setRetryListener(this);

        // Seeds the list from the cached school. When facilites is null, the list starts empty.
        // A view made again for the same fragment starts from the cache too, not after its rows.
        mList.clear();
        List<Facility> facilities = AppController.getInstance().getUserPreferences().getSchool()
                .facilites;
        if (facilities != null) {
            mList.addAll(facilities);
        }

        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new FacilitiesAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Reads the school uuid from preferences at call time. Offline, it shows the no-internet state
     * and still calls onRefreshed, so every path through a refresh reports back to the toolbar
     * listener.
     */
    public void callServer() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            mFacilitiesApi = new FacilitiesApi(this);
            Schools.School school = AppController.getInstance().getUserPreferences().getSchool();
            mFacilitiesApi.getFacilities(school.uuid, FACILITIES);
        } else {
            mMultiStateView.setNoInternet();
            mUpdateToolbarListener.onRefreshed();
        }
    }

    /**
     * Rebuilds mList from the cached school the same way onViewCreated seeds it, but also notifies
     * the adapter because the view already exists. It needs onViewCreated to have run first, or
     * mAdapter is still null.
     */
    @Override
    public void onSchoolRefreshed() {
        mList.clear();
        List<Facility> facilities = AppController.getInstance().getUserPreferences().getSchool()
                .facilites;
        if (facilities != null) {
            mList.addAll(facilities);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRetryClicked() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_PROGRESS);
        callServer();
    }

    @Override
    public void onFacilitiesFetched(List<Facility> response, byte requestMode) {
        // A null or empty response leaves the current rows in place and shows the no-content error
        // view instead.
        if (response != null && response.size() > 0) {
            for(Facility f: response){
                Log.e(TAG, "onFacilitiesFetched: "+f.name);
            }
            // Fetched items replace whatever the cached school already supplied.
            mList.clear();
            mList.addAll(response);
            mAdapter.notifyDataSetChanged();
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else {
            mMultiStateView.setErrorView(R.drawable.placeholder, getString(R.string.no_content));
        }
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onFailure(RetrofitException exception, byte requestMode) {
        // The exception's message becomes the error text, and the list is left as it was.
        mMultiStateView.setErrorView(R.drawable.placeholder, exception.getMessage());
        mUpdateToolbarListener.onRefreshed();
    }

}
