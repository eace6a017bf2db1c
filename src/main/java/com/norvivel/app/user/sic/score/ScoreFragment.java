package com.norvivel.app.user.sic.score;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Schedule;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.network.userapi.ScoreApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.utils.Constants;
import com.norvivel.app.user.utils.widgets.MultiStateView;
import com.norvivel.app.util.NetworkUtil;
import com.norvivel.app.util.customviews.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The student's exams, newest first. They are fetched once for the whole class and narrowed on
 * the device to the subject chosen in the spinner; tapping one hands it to the host activity.
 */
public class ScoreFragment extends BaseFragment implements MultiStateView.ErrorClickListener,
        ScoreApi.ScoreListner, ExamsAdapter.ExamsClickListener {

    private static final String TAG = "Score";
    private HomeActivity mHomeActivity;
    private ScoreItemClickListener mScoreItemClickListener;
    private MultiStateView mMultiStateView;
    private MaterialSpinner mSpinnerSubjects;
    private List<String> mListOfSubjects;
    private List<Schedule> mExamsList;
    private ExamsAdapter mExamsAdapter;
    private String mSelectedSubject;
    /**
     * Set once a fetch has filled the adapter's source list; until then a spinner change has
     * nothing to narrow.
     */
    private boolean mExamsFetched;
    private boolean mExamsRequested;
    private String subjectActive;
    private String idActive;

    public static ScoreFragment newInstance() {
        return new ScoreFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHomeActivity = (HomeActivity) context;
        mScoreItemClickListener = (ScoreItemClickListener) context;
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
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mExamsList = new ArrayList<>();
        mExamsFetched = false;
        mExamsRequested = false;
        mExamsAdapter = new ExamsAdapter(getActivity(), mExamsList, idActive, this);
        recyclerView.setAdapter(mExamsAdapter);

        mListOfSubjects = new ArrayList<>();
        mListOfSubjects.addAll(mHomeActivity.subjectList);
        addSubjectToList(mListOfSubjects);
        ArrayAdapter<String> subjectsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mListOfSubjects);
        subjectsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerSubjects.setHint(R.string.select_subject);
        mSpinnerSubjects.setAdapter(subjectsAdapter);
        mSpinnerSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // -1 is the hint: every exam is shown.
                mSelectedSubject = position != -1 ? mListOfSubjects.get(position) : null;
                narrow();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                mSelectedSubject = null;
                narrow();
            }
        });

        setSelection();
    }

    /**
     * The spinner's first report, made once its selection is set, starts the fetch, so the fetched
     * exams are narrowed once, to that choice; later reports narrow the fetched exams.
     */
    private void narrow() {
        if (mExamsFetched) {
            mExamsAdapter.filter(mSelectedSubject);
        } else if (!mExamsRequested) {
            mExamsRequested = true;
            callServer();
        }
    }

    private void setSelection() {
        // The spinner's position 0 is the hint, so list index i is position i + 1; a subject not
        // in the list selects the hint.
        if (mSpinnerSubjects != null && !TextUtils.isEmpty(subjectActive)) {
            mSpinnerSubjects.setSelection(mListOfSubjects.indexOf(subjectActive) + 1);
        }
    }

    private void callServer() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_PROGRESS);
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            Map<String, String> map = new HashMap<>();
            map.put("class_name", student._class);
            map.put("school_uuid", student.schoolUuid);
            map.put("uuid", student.uuid);
            map.put("type", "exam");
            new ScoreApi(this).getExams(map, Constants.HomePageItems.SCORE);
        } else {
            mMultiStateView.setNoInternet();
        }
    }

    @Override
    public void onRetryClicked() {
        callServer();
    }

    @Override
    public void onScoreFetched(List<Schedule> scoreList, byte requestMode) {
        if (scoreList != null && scoreList.size() > 0) {
            List<Schedule> exams = new ArrayList<>(scoreList);
            Collections.reverse(exams);
            mExamsAdapter.setFilter(exams);
            mExamsFetched = true;
            // The filter reports back through isEmptyScoreList, which sets the view state.
            mExamsAdapter.filter(mSelectedSubject);
        } else {
            mMultiStateView.setNoContent();
        }
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onScoreFailure(RetrofitException error, byte requestMode) {
        mMultiStateView.setErrorView(R.drawable.placeholder, error.getMessage());
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onItemClicked(Schedule schedule) {
        mScoreItemClickListener.onScoreItemClicked(schedule);
    }

    @Override
    public void isEmptyScoreList(boolean isEmpty) {
        if (isEmpty) {
            mMultiStateView.setNoContent();
        } else {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    /**
     * Chooses this subject in the spinner now, or when the view is created.
     */
    public void setSubjectActive(String subjectActive) {
        this.subjectActive = subjectActive;
        setSelection();
    }

    /**
     * Highlights the exam with this id, at once when the list is showing.
     */
    public void setActiveId(String id) {
        this.idActive = id;
        if (mExamsAdapter != null) {
            mExamsAdapter.setActiveId(id);
        }
    }

    public interface ScoreItemClickListener {
        void onScoreItemClicked(Schedule schedule);
    }
}
