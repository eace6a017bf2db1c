/*
 * Shows the Student Information Center menu as a two-column grid and forwards taps to the host
 * activity. onAttach stores the host as the click listener. onViewCreated fills a HomeAdapter with
 * the SIC items and switches the state view to content. onItemClicked hands the tapped item's
 * position to the host.
 */
package com.norvivel.app.user.sic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.common.HomeItem;
import com.norvivel.app.user.common.HomePageClicksListener;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.home.HomeAdapter;
import com.norvivel.app.user.utils.widgets.MultiStateView;

public class SICHomeFragment extends BaseFragment implements HomeAdapter.OnItemClickListener {

    private static final String TAG = "Student Information Center";

    private HomePageClicksListener mHomePageClicksListener;


    public static SICHomeFragment newInstance() {
        return new SICHomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to anything other than a
        // HomeActivity.
        this.mHomePageClicksListener = (HomeActivity) context;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sic_home;
    }

    @Override
    public String getToolbarTitle() {
        // The TAG text doubles as the toolbar title.
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MultiStateView multiStateView = view.findViewById(R.id.multiStateView);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        HomeAdapter adapter = new HomeAdapter(getActivity(), HomeItem.getSICHomeItems(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // No loading step comes before this, so the content state is shown at once.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void onItemClicked(byte position) {
        // The guard drops taps while no listener is stored.
        if (mHomePageClicksListener != null) {
            mHomePageClicksListener.onHomePageItemClicked(position);
        }
    }

}
