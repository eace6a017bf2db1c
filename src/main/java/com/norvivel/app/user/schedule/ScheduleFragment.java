/*
 * Shows a menu with two choices, exam schedule and program schedule. Each click is passed to the
 * host HomeActivity as the EXAM or PROGRAM home-page item, and the host decides what to open.
 */
package com.norvivel.app.user.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.utils.Constants;

public class ScheduleFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "Schedule";
    private HomeActivity mHomePageClicksListener;

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a HomeActivity; any other host
        // throws ClassCastException here.
        mHomePageClicksListener = (HomeActivity) context;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_schedule;
    }

    @Override
    public String getToolbarTitle() {
        return "Schedule";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The listeners are set after super.onViewCreated so the base class finishes its own view
        // setup first.
        view.findViewById(R.id.examSchedule).setOnClickListener(this);
        view.findViewById(R.id.programSchedule).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.examSchedule) {
            mHomePageClicksListener.onHomePageItemClicked(Constants.HomePageItems.EXAM);
        } else if (view.getId() == R.id.programSchedule) {
            mHomePageClicksListener.onHomePageItemClicked(Constants.HomePageItems.PROGRAM);
        }
    }
}
