/*
 * Shows one exam's marks per subject. getInstance stores the ExamScore as JSON in the arguments;
 * onViewCreated reads it back, sets the exam name and the list layout, and then getSubjects asks
 * the server for the subjects of the student's class. The marks are copied in and the
 * ScoreDetailsAdapter is attached only in the success callback, because each row needs the subject
 * list to find its name. The host has to be a HomeActivity, which also serves as the Context for
 * the adapter and for the server call.
 */
package com.norvivel.app.user.sic.score;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.network.models.Subjects;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.db.ExamScore;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.utils.VolleyServerCall;
import com.norvivel.app.user.utils.widgets.MultiStateView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreDetailsFragment extends BaseFragment {
    /**
     * Also returned as the toolbar title, so changing it changes both the log tag and the title
     * shown.
     */
    private static final String TAG = "Score Details"; // MAX 23 CHAR
    private static final String EXAM_SCORE = "examScore";
    private HomeActivity mHomeActivity;
    private ExamScore examScore;
    private List<ExamScore.Marks> marksList = new ArrayList<>();
    private ArrayList<Subjects> subjectList = new ArrayList<>();
    private ScoreDetailsAdapter adapter;
    private RecyclerView recyclerView;
    private MultiStateView mMultiStateView;

    @Override
    protected int getLayout() {
        return R.layout.score_details_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a HomeActivity; mHomeActivity is later used
        // as the Context in onViewCreated and getSubjects.
        mHomeActivity = (HomeActivity) context;
    }

    /**
     * examScore goes into the arguments Bundle, so a fragment that Android makes again (a turned
     * device) still has it. Create the fragment through this method.
     */
    public static ScoreDetailsFragment getInstance(ExamScore examScore) {
        ScoreDetailsFragment scoreDetailsFragment = new ScoreDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXAM_SCORE, new Gson().toJson(examScore));
        scoreDetailsFragment.setArguments(arguments);
        return scoreDetailsFragment;
    }

    @Override
    public String getToolbarTitle() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The exam is rebuilt from the arguments here, so a fragment recreated by Android gets it
        // back; this relies on the fragment having been created through getInstance.
        examScore = new Gson().fromJson(getArguments().getString(EXAM_SCORE), ExamScore.class);
        TextView textView = view.findViewById(R.id.examName);
        textView.setText(examScore.examName);
        mMultiStateView = view.findViewById(R.id.multiStateView);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mHomeActivity));
        getSubjects();
    }

    private void getSubjects() {
        try {
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            HashMap<String, String> map = new HashMap<>();
            // The class id is the third part of the stored gender value when split on "&"; for
            // example, "a&b&7" gives class_ids ["7"]. A value with fewer than three parts throws
            // here, and the catch below then shows the no-content state.
            map.put("class_ids", "[" + "\"" + student.gender.split("&")[2] + "\"]");
            new VolleyServerCall(mHomeActivity).postCall(VolleyServerCall.GET_ALL_CLASSES, map, new VolleyServerCall.VolleyServerCallBack() {
                @Override
                public void onSuccess(JSONArray response) {
                    Log.e(TAG, "onSuccess class: " + response);
                    // Subjects from every class object returned are appended to subjectList; an
                    // object without a subjects array is printed and skipped, and the remaining
                    // objects still load.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject object = response.getJSONObject(i);
                            JSONArray jsonArray = object.getJSONArray("subjects");
                            Type listType = new TypeToken<List<Subjects>>() {
                            }.getType();
                            List<Subjects> subjects = new Gson().fromJson(jsonArray.toString(), listType);
                            Log.e(TAG, "onSuccess: " + subjects);
                            subjectList.addAll(subjects);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Marks are added only after the subjects, so the adapter can resolve each
                    // row's subject name when it binds.
                    marksList.addAll(examScore.markses);
                    adapter = new ScoreDetailsAdapter(mHomeActivity, marksList, subjectList);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onError(Exception error) {
                    // Errors are only logged, and mMultiStateView is not switched, so it keeps
                    // whatever state it already had.
                    Log.e(TAG, "onError: " + error.getMessage());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Reached when building or sending the request throws, for example with a missing
            // student or a too-short gender value; failures reported to onError do not come here.
            mMultiStateView.setNoContent();
        }
    }
}
