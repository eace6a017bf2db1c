/*
 * Shows the home menu grid and a looping slide pager. Grid clicks are forwarded to the host
 * activity, which must be a HomeActivity. Slides are first taken from preferences; a background
 * thread then requests them through Volley, and an empty cache also triggers a Retrofit request
 * through SlidesApi. Both paths store slides in preferences and refill mPagerImagesList in place,
 * the same list the pager adapter reads. The Retrofit path calls onRefreshed on the activity when
 * it ends so the refresh spinner stops.
 */
package com.norvivel.app.user.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Slides;
import com.norvivel.app.network.userapi.SlidesApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.common.HomeItem;
import com.norvivel.app.user.common.HomePageClicksListener;
import com.norvivel.app.user.utils.UserPreferences;
import com.norvivel.app.user.utils.VolleyServerCall;
import com.norvivel.app.user.utils.recyclerviewpager.LoopRecyclerViewPager;
import com.norvivel.app.user.utils.widgets.MultiStateView;
import com.norvivel.app.util.NetworkUtil;
import com.norvivel.app.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HomeFragment extends BaseFragment implements HomeAdapter.OnItemClickListener, SlidesApi.SlidesListener {
    private static final String TAG = "Home";

    private HomePageClicksListener mHomePageClicksListener;
    private LoopRecyclerViewPager mLoopRecyclerViewPager;
    private ArrayList<Slides> mPagerImagesList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mHomePageClicksListener = (HomeActivity) context;
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public String getToolbarTitle() {
        return "Home";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MultiStateView multiStateView = view.findViewById(R.id.multiStateView);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The menu grid has two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        HomeAdapter adapter = new HomeAdapter(getActivity(), HomeItem.getHomeItems(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // The grid data is local, so the content state is shown at once without waiting for a
        // load.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);

        mLoopRecyclerViewPager = view.findViewById(R.id.recycler_view_pager);
        mLoopRecyclerViewPager.setupFling(getActivity());
        // This list instance is shared with the adapter below. Later updates must clear and refill
        // it rather than replace it.
        mPagerImagesList = new ArrayList<>();
        HomeLoopPagerAdapter mLoopPagerAdapter = new HomeLoopPagerAdapter(getActivity(), mPagerImagesList);
        mLoopRecyclerViewPager.setAdapter(mLoopPagerAdapter);
        // Cached slides are shown before any request is made. With none cached, this starts the
        // Retrofit fetch.
        setSlides();

        // A plain thread starts the Volley request, and onSuccess hands the result back to the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getSlides();
            }
        }).start();
    }

    //Get Slides(Images) from server to show in pager layout
    public void getSlides() {
        // The activity is captured before the request. A null activity, or a fragment that has left
        // it (the user left Home), means the result is dropped instead of touching views.
        final FragmentActivity activity = getActivity();
        final UserPreferences userPreferences = AppController.getInstance().getUserPreferences();
        new VolleyServerCall(activity).jsonArrayReq(VolleyServerCall.GET_SLIDES + userPreferences.getSchool().uuid, new VolleyServerCall.ResponseListener() {
            @Override
            public void onSuccess(final JSONArray response) {
                Log.e(TAG, "onSuccess: " + response);
                // The TypeToken keeps the generic List<Slides> type so that Gson builds Slides
                // objects rather than maps.
                Type listType = new TypeToken<List<Slides>>() {
                }.getType();
                final List<Slides> list = new Gson().fromJson(response.toString(), listType);
                Log.e(TAG, "onSuccess: " + list.size());
                if (activity != null && isAdded()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Storing first and then calling setSlides redraws from the cache. If
                            // the server returns an empty array, an empty list is stored and
                            // setSlides falls back to callServerToFetchSlides.
                            userPreferences.setSlides(list);
                            setSlides();
                        }
                    });
                }

            }

            // Failures are ignored, and whatever slides are already shown stay.
            @Override
            public void onError() {

            }
        });
    }

    /**
     * Show images in slider loop pager layout
     */
    private void setSlides() {
        // Refills the shared list in place so the adapter sees the new items after
        // notifyDataSetChanged.
        List<Slides> mSlides = AppController.getInstance().getUserPreferences().getSlides();
        if (mSlides != null && mSlides.size() > 0) {
            mPagerImagesList.clear();
            mPagerImagesList.addAll(mSlides);
            mLoopRecyclerViewPager.notifyDataSetChanged();
        } else {
            callServerToFetchSlides();
        }
    }

    /**
     * Get Images from Retrofit
     */
    public void callServerToFetchSlides() {
        // When offline, no callback will ever arrive, so a snackbar is shown and onRefreshed is
        // called here to stop the spinner.
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            SlidesApi slidesApi = new SlidesApi(this);
            String schoolUid = AppController.getInstance().getUserPreferences().getSchool().uuid;
            slidesApi.getSlides(schoolUid);
        } else {
            Utils.showLongSnackBar(getString(R.string.no_internet_connection), mRootView);
            mUpdateToolbarListener.onRefreshed();
        }
    }

    @Override
    public void onItemClicked(byte position) {
        mHomePageClicksListener.onHomePageItemClicked(position);
    }

    @Override
    public void onSlidesFetched(List<Slides> response) {
        // A null or empty response keeps the current slides and cache, but onRefreshed still runs
        // so a pull-to-refresh ends.
        if (response != null && response.size() > 0) {
            mPagerImagesList.clear();
            mPagerImagesList.addAll(response);
            mLoopRecyclerViewPager.notifyDataSetChanged();
            AppController.getInstance().getUserPreferences().setSlides(response);
        }
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onSlidesFailure(RetrofitException exception) {
        // Autoplay stops after a failure; onResume starts it again.
        mLoopRecyclerViewPager.stopAutoPlay();
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay runs only while the fragment is resumed. onRefreshed here also resets the back
        // arrow when Home returns to the front.
        mLoopRecyclerViewPager.startAutoPlay();
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLoopRecyclerViewPager.stopAutoPlay();
        mUpdateToolbarListener.onRefreshed();
    }
}
