/*
 * Shows the school's gallery as a three-column grid and opens a slideshow dialog on tap.
 * onViewCreated builds a fresh empty mList, hands it to GalleryAdapter and calls callServer
 * straight away, so each new view fetches again. The fetch callbacks either fill that list in
 * place or switch the MultiStateView to an error. Each outcome, and the offline branch too, ends
 * with mUpdateToolbarListener.onRefreshed. Retry shows the progress state and then re-enters
 * callServer.
 */
package com.norvivel.app.user.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Gallery;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.network.userapi.GalleryApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.utils.Constants;
import com.norvivel.app.user.utils.GridSpacingItemDecoration;
import com.norvivel.app.user.utils.widgets.MultiStateView;
import com.norvivel.app.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends BaseFragment implements GalleryApi.GalleryListener,
        MultiStateView.ErrorClickListener, GalleryAdapter.ClickListener {

    private static final String TAG = "Gallery";

    private GalleryAdapter           mAdapter;
    /**
     * Created in onViewCreated and shared with both the adapter and the slideshow; after that only
     * its contents change.
     */
    private ArrayList<Gallery> mList;

    private MultiStateView mMultiStateView;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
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

        //InitViews
        mMultiStateView = view.findViewById(R.id.multiStateView);
        mMultiStateView.setRetryListener(this);

        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        // The span count 3 here matches the first argument given to GridSpacingItemDecoration
        // below.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 15, true));
        // Taps and long presses on grid items are routed to onClick and onLongClick below through
        // this touch listener.
        mRecyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getActivity(),
                mRecyclerView, this));

        mList = new ArrayList<>();
        mAdapter = new GalleryAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(mAdapter);

        callServer();
    }

    public void callServer() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            GalleryApi galleryApi = new GalleryApi(this);
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            // The school uuid comes from the stored student, read at call time, not from a cached
            // school object.
            galleryApi.getGallery(student.schoolUuid, Constants.HomePageItems.GALLERY);
        } else {
            mMultiStateView.setNoInternet();
            mUpdateToolbarListener.onRefreshed();
        }
    }

    @Override
    public void onGalleryListFetched(List<Gallery> response, byte requestMode) {
        if (response != null && response.size() > 0) {
            // Results replace the list the adapter was built on, so notifyDataSetChanged is
            // enough to show them.
            mList.clear();
            mList.addAll(response);
            mAdapter.notifyDataSetChanged();
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else {
            // With a null or empty result, any earlier rows stay in mList and the no-content view
            // is shown.
            mMultiStateView.setErrorView(R.drawable.placeholder, getString(R.string.no_content));
        }
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onFailure(RetrofitException exception, byte requestMode) {
        // The exception's message becomes the error text.
        mMultiStateView.setErrorView(R.drawable.placeholder, exception.getMessage());
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onRetryClicked() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_PROGRESS);
        callServer();
    }

    @Override
    public void onClick(View view, int position) {
        // position indexes mList directly. The slideshow gets the whole list, starts at that item,
        // and is shown as a child dialog tagged slideshow.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        SlideshowDialogFragment.newInstance(mList, position).show(ft, "slideshow");
    }

    @Override
    public void onLongClick(View view, int position) {

    }

}
