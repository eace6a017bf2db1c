/*
 * Hosts two attendance tabs in a ViewPager, one AttendanceFragment without subject choice and one
 * with it. onViewCreated ties the TabLayout to the pager and then installs the adapter built in
 * setUpPager, whose titles label the tabs.
 */
package com.norvivel.app.user.sic.attendance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.common.ViewPagerAdapter;

public class BaseAttendanceFragment extends BaseFragment {

    private ViewPager pager;

    public BaseAttendanceFragment() {
    }

    public static Fragment newInstance() {
        return new BaseAttendanceFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.base_attendance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        pager = view.findViewById(R.id.viewPager);
        tabLayout.setupWithViewPager(pager);
        setUpPager(pager);
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    public void setUpPager(ViewPager viewPager) {
        // The child fragment manager keeps the tab fragments tied to this fragment rather than to
        // the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of adding fixes the tab order: "By Date" first with isSubject false, then "By
        // Subject" with true.
        adapter.addFragment(AttendanceFragment.getInstance(false), "By Date");
        adapter.addFragment(AttendanceFragment.getInstance(true), "By Subject");
        viewPager.setAdapter(adapter);
    }
}
