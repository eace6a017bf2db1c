/*
 * Supplies a base fragment that inflates the subclass layout and, when that layout has a
 * swipeRefresh view, reloads the stored school from the server on pull. A successful fetch stores
 * the new school in UserPreferences and then calls the onSchoolRefreshed hook; either outcome
 * stops the spinner. On each resume the subclass title is pushed to the host through
 * UpdateToolbarListener.
 */
package com.norvivel.app.user.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Schools;
import com.norvivel.app.network.models.Subjects;
import com.norvivel.app.network.userapi.SchoolApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.home.HomeActivity;

import java.util.List;

/**
 * This is a Base fragment class for universal fragment use over the app.
 *
 */

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    // root view of the fragments
    protected View mRootView;
    // toolbar listener for updation
    protected UpdateToolbarListener mUpdateToolbarListener;

    protected abstract int getLayout();

    public abstract String getToolbarTitle();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be a HomeActivity; any other host throws ClassCastException here.
        mUpdateToolbarListener = (HomeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayout(), container, false);

        final SwipeRefreshLayout swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefresh);
        // Layouts without a swipeRefresh view get no pull-to-refresh handling.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A school must already be stored, since its uuid is logged and its pk is sent
                    // as the lookup key.
                    Schools.School school = AppController.getInstance().getUserPreferences().getSchool();
                    Log.e(TAG, "onRefresh: " + school.uuid);
                    SchoolApi schoolApi = new SchoolApi(null);
                    schoolApi.getWithinSchool(school.pk, new SchoolApi.SchoolRefreshListener() {
                        @Override
                        public void onSchoolFetched(final Schools response) {
                            Log.e(TAG, "onSchoolFetched: " + response);
                            // A fragment that has left its activity (the user went back) takes no
                            // refresh.
                            if (getActivity() == null) {
                                return;
                            }
                            // The stored school, the subclass hook and the spinner are updated
                            // together on the UI thread, in that order, so onSchoolRefreshed can
                            // read the new school from preferences.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppController.getInstance().getUserPreferences().setSchool(response.schools);
                                    onSchoolRefreshed();
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }

                        @Override
                        public void onSchoolFailure(final RetrofitException exception) {
                            // On failure the stored school is left unchanged and onSchoolRefreshed
                            // is not called.
                            Log.e(TAG, "onSchoolFailure: " + exception.getMessage());
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            });
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title update is skipped while no host has been attached.
        if (mUpdateToolbarListener != null) {
            mUpdateToolbarListener.setToolbarTitle(getToolbarTitle(), true);
        }
    }

    /**
     * Hook run after a refreshed school has been stored; it does nothing by default.
     */
    public void onSchoolRefreshed() {
    }

    /**
     * Appends the stored subject names that are not already in the list, keeping existing entries
     * and their order; a null stored array leaves the list unchanged. Example: list [Math] with
     * stored subjects Math, Physics, Math becomes [Math, Physics], since each name is checked
     * against the list as it grows.
     */
    protected void addSubjectToList(List<String> mListOfSubjects) {
        List<Subjects.SubjectDetails> array = AppController.getInstance().getUserPreferences().getSubjectsArray();
        Log.e(TAG, "onViewCreated:array size " + array);
        if (array != null) {
            Log.e(TAG, "onViewCreated:array size " + array.size());
            for (Subjects.SubjectDetails subject : array) {
                if (!mListOfSubjects.contains(subject.name)) {
                    mListOfSubjects.add(subject.name);
                }
            }
        }
    }

    /**
     * This interface class helps to update the toolbar from the activity itself.
     *
     */
    public interface UpdateToolbarListener {
        /**
         * This method is used to change the toolbar title
         *
         * @param title the title of the toolbar
         */
        void setToolbarTitle(String title, boolean putExtra);

        void onRefreshed();
    }
}
