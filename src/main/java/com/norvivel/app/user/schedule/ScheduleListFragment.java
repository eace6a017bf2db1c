/*
 * Lists exam or program schedules for the logged-in student, chosen by the type given to
 * newInstance. In exam mode a subject spinner filters the list, and each selection calls
 * callServer. callServer builds a query from the saved Student and the selected subject and sends
 * it through ScheduleApi. Results arrive in onScheduleFetched, which refills the list shared with
 * ScheduleAdapter, or in onScheduleFailure. MultiStateView shows the progress, content, empty,
 * no-internet and error states, and its retry calls callServer again. Program mode hides the
 * spinner and fetches at once.
 */
package com.norvivel.app.user.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Schedule;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.network.models.Subjects;
import com.norvivel.app.network.userapi.ScheduleApi;
import com.norvivel.app.network.userapi.SubjectsApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.utils.Constants;
import com.norvivel.app.user.utils.UserPreferences;
import com.norvivel.app.user.utils.widgets.MultiStateView;
import com.norvivel.app.util.NetworkUtil;
import com.norvivel.app.util.Utils;
import com.norvivel.app.util.customviews.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleListFragment extends BaseFragment implements MultiStateView.ErrorClickListener, SubjectsApi.SubjectsListner, ScheduleApi.ScheduleListener {

    private static final String TAG = "Exam Schedule";
    /**
     * Both are set from outside before the view exists. idActive reaches the adapter only in
     * onViewCreated, so setActiveID after that does not change any highlight.
     */
    public String type, idActive;

    private HomeActivity mHomeActivity;
    private MultiStateView mMultiStateView;
    private List<Schedule> mExamSchedulesList;
    public ScheduleAdapter mScheduleAdapter;
    private MaterialSpinner mSpinnerSubjects;
    private ArrayList<String> mListOfSubjects;
    private ArrayAdapter<String> mSubjectsAdapter;
    private String mSelectedSubject;
    private Dialog mProgressDialog;
    private Student mStudent;
    private LinearLayout spinnerLayout;
    /**
     * Subject name to preselect in the spinner, applied by setSelection.
     */
    private String subjectActive;

    public static ScheduleListFragment newInstance(String type) {
        ScheduleListFragment fragment = new ScheduleListFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mHomeActivity = (HomeActivity) context;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_tasks;
    }

    @Override
    public String getToolbarTitle() {
        // String.matches treats type as a pattern that must match the whole literal. So "Exam"
        // gives "Exam", "Program" gives "Program", and any other value gives "Exam Schedule".
        return "Program".matches(type) ? "Program" : "Exam".matches(type) ? "Exam" : "Exam Schedule";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMultiStateView = view.findViewById(R.id.multiStateView);
        spinnerLayout = view.findViewById(R.id.spinnerLayout);
        mMultiStateView.setRetryListener(this);
        mSpinnerSubjects = view.findViewById(R.id.spinnerSubjects);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mExamSchedulesList = new ArrayList<>();
        // The adapter gets this same list instance, which onScheduleFetched later clears and
        // refills.
        mScheduleAdapter = new ScheduleAdapter(getActivity(), mExamSchedulesList, idActive);
        recyclerView.setAdapter(mScheduleAdapter);

        mListOfSubjects = new ArrayList<>();
        // Copied into a new list, so subjects added here do not change HomeActivity's list.
        mListOfSubjects.addAll(mHomeActivity.subjectList);

        addSubjectToList(mListOfSubjects);

        mSubjectsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mListOfSubjects);
        mSubjectsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinnerSubjects.setHint(R.string.select_subject);
        mSpinnerSubjects.setAdapter(mSubjectsAdapter);
        mSpinnerSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A position of -1 clears the subject, so the next query is sent without a subject
                // filter.
                if (pos != -1) {
                    mSelectedSubject = mListOfSubjects.get(pos);
                    callServer();
                } else {
                    mSelectedSubject = null;
                    callServer();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mMultiStateView.setErrorView(R.drawable.placeholder,
                        getString(R.string.select_subject), true);
            }
        });

        // The select-subject prompt stays until a selection, or the program-mode fetch below,
        // replaces it.
        mMultiStateView.setErrorView(R.drawable.placeholder,
                getString(R.string.select_subject), true);

        setSpinnerVisibility();
        setSelection();
        // Program mode has no visible spinner to trigger a fetch, so the list is loaded right
        // away.
        if (type == "Program") {
            callServer();
        }
    }

    public void setSpinnerVisibility() {
        if ("Program".matches(type)) {
            spinnerLayout.setVisibility(View.GONE);
        } else {
            spinnerLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setSelection() {
        // mListOfSubjects exists only after onViewCreated. An earlier call from setSubjectActive
        // just stores the name, and the call in onViewCreated applies it.
        if (mListOfSubjects != null && !TextUtils.isEmpty(subjectActive)) {
            try {
                // The spinner index is one past the list index. For example, "Maths" at index 2
                // selects 3, and a name not in the list (indexOf -1) selects 0. Any exception from
                // the spinner is printed, not thrown.
                mSpinnerSubjects.setSelection(mListOfSubjects.indexOf(subjectActive) + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRetryClicked() {
        callServer();
    }

    public void callServerToFetchSubjects() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            mProgressDialog = Utils.showProgressDialog(getActivity());
            // HomeActivity makes the request, and its result comes back to onSubjectsFetched or
            // onSubjectsFailure here.
            mHomeActivity.fetchSubjects(this);
        } else {
            Utils.showLongSnackBar(getString(R.string.no_internet_connection), mRootView);
        }
    }

    private void addSubjectsToSpinner(Subjects subjects) {
        for (Subjects.SubjectDetails s : subjects.subjects) {
            // Names are appended after the existing entries and are not checked for duplicates.
            mListOfSubjects.add(s.name);
        }
        mSubjectsAdapter.notifyDataSetChanged();
    }

    private void callServer() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_PROGRESS);
            // The student saved at login is read from preferences on every call.
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            Map<String, String> map = new HashMap<>();
            map.put("class_name", student._class);
            map.put("school_uuid", student.schoolUuid);
            map.put("uuid", student.uuid);
            // Lowercased for the query, so "Exam" is sent as "exam".
            map.put("type", type.toLowerCase());
            if ("Exam".matches(type)) {
                // A subject is sent only in exam mode and only when one is selected; otherwise the
                // key is left out.
                if (mSelectedSubject != null) {
                    map.put("subject", mSelectedSubject);
                }
            }

            // EXAM is passed as the request mode for both types.
            new ScheduleApi(this).getExamSchedule(map, Constants.HomePageItems.EXAM);
        } else {
            // No request is made. The no-internet view's retry calls callServer again.
            mMultiStateView.setNoInternet();
        }
    }

    @Override
    public void onSubjectsFetched(List<Subjects> subjects, byte requestMode) {
        Utils.hideProgressDialog(getActivity(), mProgressDialog);

        // Read once and then reused on later subject fetches.
        if (mStudent == null) { // Student is read from the saved preferences
            mStudent = AppController.getInstance().getUserPreferences().getStudent();
        }

        Subjects mUserSubjects = null; // Initiate user subjects
        for (Subjects s : subjects) { // Iterate through all subjects
            if (mStudent._class.equals(s.className)) { // If student class and subject class matches
                mUserSubjects = s; // Assign the subjects to the user
                break; // Break the loop, user subjects found
            }
        }

        // Subjects are saved to preferences only when a class match is found.
        if (mUserSubjects != null) {
            addSubjectsToSpinner(mUserSubjects);
            // Save the subjects to user preferences
            UserPreferences userPreferences = AppController.getInstance().getUserPreferences();
            userPreferences.setSubjects(mUserSubjects);
        } else {
            Utils.showLongSnackBar(getString(R.string.subjects_error_message), mRootView);
        }
    }

    @Override
    public void onSubjectsFailure(RetrofitException retrofitException, byte requestMode) {
        Utils.hideProgressDialog(getActivity(), mProgressDialog); // Dismiss the dialog
        Utils.showLongSnackBar(getString(R.string.subjects_error_message), mRootView); // Show Error
    }

    @Override
    public void onScheduleFetched(List<Schedule> examSchedules, byte requestMode) {
        // For a null or empty result the no-content state is shown, and the previous rows stay in
        // the list.
        if (examSchedules != null && examSchedules.size() > 0) {
            mExamSchedulesList.clear();
            mExamSchedulesList.addAll(examSchedules);
            // Reversed before display, so a server order of A, B, C shows as C, B, A.
            Collections.reverse(mExamSchedulesList);
            mScheduleAdapter.notifyDataSetChanged();
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else {
            mMultiStateView.setNoContent();
        }
    }

    @Override
    public void onScheduleFailure(RetrofitException retrofitException, byte requestMode) {
        // The exception's message appears in the error view, and retrying goes through
        // onRetryClicked.
        mMultiStateView.setErrorView(R.drawable.ic_error_unkown, retrofitException.getMessage());
    }

    /**
     * Stores the name and tries to apply it at once; if the view does not exist yet, onViewCreated
     * applies it later.
     */
    public void setSubjectActive(String subjectActive) {
        this.subjectActive = subjectActive;
        setSelection();

    }

    /**
     * Only sets the field; an adapter that already exists keeps its old id.
     */
    public void setActiveID(String activeID) {
        this.idActive = activeID;
    }
}
