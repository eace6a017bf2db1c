/*
 * Lists the student's tasks, optionally narrowed to one subject chosen in a spinner that is filled
 * from the host HomeActivity's subject list. The spinner listener drives callServer, which builds
 * the query from the stored student and asks TasksApi for tasks. Results come back through
 * onTasksFetched or onTasksFailure, which update the shared mTasksList, the MultiStateView and the
 * toolbar listener. setSubjectActive works before or after the view exists, while setActiveId only
 * reaches the adapter if it is called before onViewCreated builds it.
 */
package com.norvivel.app.user.sic.tasks;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.network.models.Tasks;
import com.norvivel.app.network.userapi.TasksApi;
import com.norvivel.app.network.utils.Constants;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.utils.Constants.HomePageItems;
import com.norvivel.app.user.utils.widgets.MultiStateView;
import com.norvivel.app.util.NetworkUtil;
import com.norvivel.app.util.customviews.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TasksFragment extends BaseFragment implements MultiStateView.ErrorClickListener,
        Constants.Params,
        TasksApi.TasksListener {
    private static final String TAG = "Tasks";
    public TasksAdapter mTasksAdapter;
    /**
     * Set in onAttach. The host must be a HomeActivity, or the cast throws ClassCastException.
     */
    private HomeActivity mHomeActivity;
    private MaterialSpinner mSpinnerSubjects;
    /**
     * Items shown in the spinner, copied into a new list rather than using the host's subjectList
     * directly.
     */
    private List<String> mListOfSubjects;
    private ArrayAdapter<String> mSubjectsAdapter;
    private List<Tasks> mTasksList;
    private MultiStateView mMultiStateView;
    private TasksApi mTasksApi;
    /**
     * Subject sent with requests that are not asking for all tasks. It is null when no subject is
     * chosen.
     */
    private String mSelectedSubject;
    /**
     * Subject to preselect, kept until the spinner exists.
     */
    private String subjectActive;
    /**
     * Task id to highlight, handed to the adapter when the adapter is created.
     */
    private String idActive;

    public TasksFragment() {
    }

    public static TasksFragment newInstance() {

        return new TasksFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHomeActivity = (HomeActivity) context;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_tasks;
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

        mSpinnerSubjects = view.findViewById(R.id.spinnerSubjects);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mTasksList = new ArrayList<>();

        mTasksAdapter = new TasksAdapter(getActivity(), mTasksList, idActive);
        recyclerView.setAdapter(mTasksAdapter);

        mListOfSubjects = new ArrayList<>();
        mListOfSubjects.addAll(mHomeActivity.subjectList);
        addSubjectToList(mListOfSubjects);
        mSubjectsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mListOfSubjects);
        mSubjectsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerSubjects.setHint(R.string.select_subject);
        mSpinnerSubjects.setAdapter(mSubjectsAdapter);
        mSpinnerSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A position of -1 clears the chosen subject and requests every task. Any other
                // position is used as an index into mListOfSubjects to find the subject.
                if (position != -1) {
                    mSelectedSubject = mListOfSubjects.get(position);
                    callServer(false);
                } else {
                    mSelectedSubject = null;
                    callServer(true);
                }
                Log.e(TAG, "onItemSelected: " + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                callServer(true);
                Log.e(TAG, "onNothingSelected: ");
            }
        });

        // Runs after the spinner, its items and its listener are set up, and applies any subject
        // stored by an earlier setSubjectActive.
        setSelection();
    }

    public void setSelection() {
        // Does nothing before onViewCreated has found the spinner or when no subject is stored, so
        // setSubjectActive can be called at any point.
        if (mSpinnerSubjects != null && !TextUtils.isEmpty(subjectActive)) {
            try {
                // The selection is one past the list index: a subject at index 2 selects 3, and an
                // unknown subject (indexOf gives -1) selects 0.
                mSpinnerSubjects.setSelection(mListOfSubjects.indexOf(subjectActive) + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isAll, or no chosen subject, leaves out the "subject" key. A new TasksApi is built on every online call. The
     * student's schoolUuid fills both "school_uuid" and "uuid". Offline, only the no-internet
     * state is shown.
     */
    public void callServer(boolean isAll) {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            mTasksApi = new TasksApi(this);
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_PROGRESS);
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            Map<String, String> map = new HashMap<>();
            // Every request carries the student's class. The subject is added only for a filtered
            // request.
            map.put(CLASS_NAME, student._class);
            if (!isAll && mSelectedSubject != null)
                map.put(SUBJECT, mSelectedSubject);
            map.put(SCHOOL_UUID, student.schoolUuid);
            map.put(UUID, student.schoolUuid);
            mTasksApi.getTasks(map, HomePageItems.TASKS);
        } else {
            mMultiStateView.setNoInternet();
            mUpdateToolbarListener.onRefreshed();
        }
    }

    @Override
    public void onRetryClicked() {
        // Retry requests with the "subject" key only when a subject is chosen.
        callServer(false);
    }

    @Override
    public void onTasksFetched(List<Tasks> response, byte requestMode) {
        // A null or empty response leads to the no-content state. Otherwise the list is replaced
        // and shown in the reverse of the server's order.
        if (response != null && response.size() > 0) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            mTasksList.clear();
            mTasksList.addAll(response);
            // For example, a response of A, B, C is shown as C, B, A.
            Collections.reverse(mTasksList);
            mTasksAdapter.notifyDataSetChanged();
        } else mMultiStateView.setNoContent();
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onTasksFailure(RetrofitException exception, byte requestMode) {
        // The failure's message is shown in the error view, whose retry action leads to
        // onRetryClicked.
        mMultiStateView.setErrorView(R.drawable.placeholder, exception.getMessage());
        mUpdateToolbarListener.onRefreshed();
    }

    public void setSubjectActive(String subjectActive) {
        this.subjectActive = subjectActive;
        setSelection();
    }

    public void setActiveId(String id) {
        // The adapter already holds its own reference to the earlier value, so once the view is
        // built this assignment does not change the highlight.
        this.idActive = id;
    }
}
