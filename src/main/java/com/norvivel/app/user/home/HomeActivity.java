/*
 * Hosts the signed-in home screen: a toolbar with back and log-out buttons, a swipe-to-refresh
 * container, and a fragment stack that starts with HomeFragment. Home grid clicks, score item
 * clicks and notification intents each push a matching fragment through addFragment.
 * Pull-to-refresh is routed to whichever fragment mFragment currently holds. Fragments report back
 * through onRefreshed, which stops the spinner and shows the back arrow only when more than one
 * fragment is stacked. Subjects load two ways: getSubjects fills the public lists and stored JSON
 * through Volley, and onActivityStarted fills the stored Subjects model through SubjectsApi when
 * none is cached.
 */
package com.norvivel.app.user.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Schedule;
import com.norvivel.app.network.models.Schools;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.network.models.Subjects;
import com.norvivel.app.network.userapi.SubjectsApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseActivity;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.common.HomePageClicksListener;
import com.norvivel.app.user.db.ExamScore;
import com.norvivel.app.user.facilities.FacilitiesFragment;
import com.norvivel.app.user.gallery.GalleryFragment;
import com.norvivel.app.user.home.tabs.AboutUsFragment;
import com.norvivel.app.user.home.tabs.ContactUsFragment;
import com.norvivel.app.user.login.LoginActivity;
import com.norvivel.app.user.schedule.ScheduleFragment;
import com.norvivel.app.user.schedule.ScheduleListFragment;
import com.norvivel.app.user.sic.SICHomeFragment;
import com.norvivel.app.user.sic.attendance.BaseAttendanceFragment;
import com.norvivel.app.user.sic.faculty.FacultyFragment;
import com.norvivel.app.user.sic.profile.ProfileFragment;
import com.norvivel.app.user.sic.score.ScoreDetailsFragment;
import com.norvivel.app.user.sic.score.ScoreFragment;
import com.norvivel.app.user.sic.stationary.BooksAndStationaryFragment;
import com.norvivel.app.user.sic.tasks.TasksFragment;
import com.norvivel.app.user.utils.CalendarHelper;
import com.norvivel.app.user.utils.Constants;
import com.norvivel.app.user.utils.UserPreferences;
import com.norvivel.app.user.utils.VolleyServerCall;
import com.norvivel.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements BaseFragment.UpdateToolbarListener, HomePageClicksListener, ScoreFragment.ScoreItemClickListener, Constants.HomePageItems, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HomeActivity";
    private LinearLayout mRootView;
    /**
     * Read once from AppController when the activity is constructed. It supplies the school and
     * the student used in the requests below, and it is cleared on log-out.
     */
    private UserPreferences mUserPreferences = AppController.getInstance().getUserPreferences();
    private View imageViewBack;
    private AppCompatTextView mTextViewTitle;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Subject names, in the same order as subjectModelList, so index i in both lists refers to the
     * same subject. Both lists are rebuilt together by getSubjects.
     */
    public ArrayList<String> subjectList = new ArrayList<>();
    public ArrayList<Subjects.SubjectDetails> subjectModelList = new ArrayList<>();

    /**
     * Toolbar of Activity
     */
    private Toolbar mToolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews() {
        // The subject download starts before any view is looked up. Its callback touches only
        // preferences and the two lists, not views.
        getSubjects();
        // Calendar read/write access is requested only when it is not already granted, and the
        // screen carries on loading either way.
        if (!CalendarHelper.haveCalendarReadWritePermissions(this)) {
            CalendarHelper.requestCalendarReadWritePermission(this);
        }
        mToolbar = findViewById(R.id.toolbar);
        imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.this.onBackPressed();
            }
        });
        mTextViewTitle = findViewById(R.id.textViewTitle);
        mRootView = findViewById(R.id.rootView);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The activity handles pulls itself and dispatches them in onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // HomeFragment is added first so it sits at the bottom of the stack. A screen opened by a
        // notification just below is pushed on top of it, so Back returns to Home.
        addFragment(HomeFragment.newInstance());

        // Handles a notification that launched the activity; onNewIntent covers notifications that
        // arrive while it is already running.
        listenNotification(getIntent());
        findViewById(R.id.logOutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });
    }

    /**
     * Asks for confirmation before signing out. Choosing No only dismisses the dialog.
     */
    private void logOut() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage("Are you sure you want to Log out?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored preferences are wiped before the login screen opens.
                        mUserPreferences.clear();
                        //Open login activity
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes this activity and its stack
                        // from the task, so Back on the login screen cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        listenNotification(intent);
    }

    /**
     * Reads the type, subject and id extras and opens the matching screen for attendance, score,
     * task, exam or program. When the current fragment is already the right kind, it is retargeted
     * in place instead of stacking a duplicate. Any exception is caught and printed, for example
     * from an intent with no extras or no type. An ordinary launch therefore opens nothing extra,
     * and an unknown type is ignored.
     */
    private void listenNotification(Intent intent) {
        try {
            String type = intent.getExtras().getString("type");
            String subject = intent.getExtras().getString("subject");
            String id = intent.getExtras().getString("id");
            Log.e(TAG, "onNewIntent: " + type);
            if (type.equalsIgnoreCase("attendance")) {
                addFragment(BaseAttendanceFragment.newInstance());
            } else if (type.equalsIgnoreCase("score")) {
                if (mFragment instanceof ScoreFragment) {
                    ScoreFragment scoreFragment = ((ScoreFragment) mFragment);
                    scoreFragment.setSubjectActive(subject);
                    scoreFragment.setActiveId(id);
                } else {
                    ScoreFragment scoreFragment = ScoreFragment.newInstance();
                    scoreFragment.setSubjectActive(subject);
                    scoreFragment.setActiveId(id);

                    addFragment(scoreFragment);
                }
            } else if (type.equalsIgnoreCase("task")) {

                if (mFragment instanceof TasksFragment) {
                    TasksFragment tasksFragment = ((TasksFragment) mFragment);
                    tasksFragment.setSubjectActive(subject);
                    // An already-shown TasksFragment is highlighted through its adapter, while a
                    // new one receives the id through setActiveId before it is added.
                    tasksFragment.mTasksAdapter.setIdActive(id);
                } else {
                    TasksFragment tasksFragment = TasksFragment.newInstance();
                    tasksFragment.setSubjectActive(subject);
                    tasksFragment.setActiveId(id);

                    addFragment(tasksFragment);
                }


            } else if (type.equalsIgnoreCase("exam") || type.equalsIgnoreCase("program")) {

                // Reuse needs both the same class and the same list type. For example, type "exam"
                // while a Program list is showing fails this check, so a new Exam list is pushed.
                if (mFragment instanceof ScheduleListFragment && ((ScheduleListFragment) mFragment).type.equalsIgnoreCase(type)) {
                    ScheduleListFragment scheduleFragment = ((ScheduleListFragment) mFragment);
                    scheduleFragment.setSubjectActive(subject);
                    scheduleFragment.mScheduleAdapter.setIdActive(id);
                } else {
                    // Normalises the notification type to the capitalised "Exam" or "Program"
                    // string that the home grid also passes.
                    ScheduleListFragment scheduleFragment = ScheduleListFragment.newInstance(type.equalsIgnoreCase("exam") ? "Exam" : "Program");
                    scheduleFragment.setSubjectActive(subject);
                    scheduleFragment.setActiveID(id);
                    addFragment(scheduleFragment);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the school's class ids as a JSON string. From the returned array of classes, it keeps
     * the subjects of the class whose name matches the student's class, ignoring case. On a match,
     * the raw subjects array is stored in preferences and both public lists are rebuilt in
     * parallel from each subject's _id, name and pk. If several classes match, the lists end up
     * holding the last one. Errors are only logged.
     */
    public void getSubjects() {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_ids", new Gson().toJson(mUserPreferences.getSchool().classes));
        new VolleyServerCall(this).postWithJsonArray(VolleyServerCall.GET_ALL_CLASSES, params, new VolleyServerCall.ResponseListener() {
            @Override
            public void onSuccess(final JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        final String name = jsonObject.getString("name");

                            Log.e(TAG, "onSuccess: " + name + "   class" + mUserPreferences.getStudent()._class);
                        // This catch covers the student lookup and subject parsing. A subject
                        // missing a key stops that class's inner loop with the earlier subjects
                        // kept, and the outer loop moves on to the next class.
                        try {
                            if (mUserPreferences.getStudent()._class.equalsIgnoreCase(name)) {
                                final JSONArray subjects = jsonObject.getJSONArray("subjects");
                                Log.e(TAG, "Subject: JSON" + subjects);
                                // Only the preference write is posted to the UI thread; the list
                                // rebuild below runs straight away on the callback's thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mUserPreferences.setSubjectsJson(subjects);
                                    }
                                });

                                // Clearing both lists before the loop keeps them the same length
                                // and order.
                                subjectList.clear();
                                subjectModelList.clear();
                                for (int j = 0; j < subjects.length(); j++) {
                                    JSONObject subjectJson = subjects.getJSONObject(j);
                                    Log.e(TAG, "onSuccess:subjectJson " + subjectJson);
                                    Subjects.SubjectDetails sub = new Subjects.SubjectDetails();
                                    sub.id = subjectJson.getString("_id");
                                    sub.name = subjectJson.getString("name");
                                    sub.pk = subjectJson.getString("pk");
                                    subjectModelList.add(sub);
                                    subjectList.add(sub.name);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError() {
                Log.e(TAG, "onError: ");
            }
        });

    }

    /**
     * Fetches subjects only when no Subjects object is cached, then stores the first entry whose
     * className equals the student's class. This comparison is case-sensitive, unlike the one in
     * getSubjects. No match or a failed request shows the same snackbar on the root view and
     * leaves the cache empty, so the next start tries again.
     */
    @Override
    protected void onActivityStarted() {
        // Captured as final so the callback below can compare each class name against it.
        final Student student = AppController.getInstance().getUserPreferences().getStudent();
        Subjects subjects = AppController.getInstance().getUserPreferences().getSubjects();
        if (subjects == null) {
            fetchSubjects(new SubjectsApi.SubjectsListner() {
                @Override
                public void onSubjectsFetched(List<Subjects> response, byte requestMode) {
                    Subjects mSubjects = null;
                    for (Subjects subjects : response) {
                        if (student._class.equals(subjects.className)) {
                            mSubjects = subjects;
                            break;
                        }
                    }
                    if (mSubjects != null) {
                        AppController.getInstance().getUserPreferences().setSubjects(mSubjects);
                    } else {
                        Utils.showLongSnackBar(getString(R.string.subjects_error_message), mRootView);
                    }
                }

                @Override
                public void onSubjectsFailure(RetrofitException exception, byte requestMode) {
                    Utils.showLongSnackBar(getString(R.string.subjects_error_message), mRootView);
                }
            });
        }
    }

    @Override
    public void setToolbarTitle(String title, boolean isIconNotification) {
        Log.e(TAG, "setToolbarTitle: " + title);
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(title);
        }
    }

    /**
     * Fragments call this when a load ends; it stops the spinner and updates the back arrow. For
     * example, a stack holding only HomeFragment has size 1, so the arrow becomes INVISIBLE and
     * keeps its layout space. After opening Gallery the size is 2 and the arrow turns VISIBLE.
     */
    @Override
    public void onRefreshed() {
        Log.e(TAG, "onRefreshed: " + mFragmentStack.size());
        mSwipeRefreshLayout.setRefreshing(false);
        if (mFragmentStack.size() <= 1) {
            imageViewBack.setVisibility(View.INVISIBLE);
        } else {
            imageViewBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position is the byte constant carried by the clicked HomeItem and is matched against the
     * Constants.HomePageItems values. A value not listed here opens nothing.
     */
    @Override
    public void onHomePageItemClicked(byte position) {
        switch (position) {
            case ABOUT_US:
                addFragment(AboutUsFragment.newInstance());
                break;
            case STUDENT_INFORMATION_CENTER:
                addFragment(SICHomeFragment.newInstance());
                break;
            case FACILITIES:
                addFragment(FacilitiesFragment.newInstance());
                break;
            case GALLERY:
                addFragment(GalleryFragment.newInstance());
                break;
            case CONTACT_US:
                addFragment(ContactUsFragment.newInstance());
                break;
            case SCHEDULE:
                addFragment(ScheduleFragment.newInstance());
                break;

            case PROFILE:
                addFragment(ProfileFragment.newInstance());
                break;
            case SCORE:
                addFragment(ScoreFragment.newInstance());
                break;
            case ATTENDANCE:
                addFragment(BaseAttendanceFragment.newInstance());
                break;
            case FACULTY:
                addFragment(FacultyFragment.newInstance());
                break;
            case BOOKS_AND_STATIONARY:
                addFragment(BooksAndStationaryFragment.newInstance());
                break;
            case TASKS:
                addFragment(TasksFragment.newInstance());
                break;
            case EXAM:
                // Exam and Program share one list fragment and are told apart by the type string.
                addFragment(ScheduleListFragment.newInstance("Exam"));
                break;
            case PROGRAM:
                addFragment(ScheduleListFragment.newInstance("Program"));
                break;
        }
    }

    /**
     * Turns the clicked schedule into an ExamScore holding its name and marks, then pushes the
     * details screen for it.
     */
    @Override
    public void onScoreItemClicked(Schedule schedule) {
        ExamScore examScore = new ExamScore();
        examScore.examName = schedule.name;
        examScore.markses = schedule.marks;
        addFragment(ScoreDetailsFragment.getInstance(examScore));
    }

    /**
     * Sends the school's class ids as a JSON string. The listener receives the list of Subjects
     * together with the byte request mode passed here.
     */
    public void fetchSubjects(SubjectsApi.SubjectsListner listner) {
        Schools.School school = AppController.getInstance().getUserPreferences().getSchool();
        Map<String, Object> details = new HashMap<>();
        details.put("class_ids", new Gson().toJson(school.classes));
        new SubjectsApi(listner).getSubjects(details, (byte) 14);
    }

    /**
     * Pull-to-refresh goes to the fragment on top. Fragments that load from the server reload, and
     * TasksFragment gets false as its argument. Screens with nothing to reload call onRefreshed at
     * once so the spinner stops. A fragment type outside every branch gets no call here.
     */
    @Override
    public void onRefresh() {
        if (mFragment instanceof AboutUsFragment) {
            ((AboutUsFragment) mFragment).callServer();
        } else if (mFragment instanceof ProfileFragment) {
            ((ProfileFragment) mFragment).callServer();
        } else if (mFragment instanceof FacilitiesFragment) {
            ((FacilitiesFragment) mFragment).callServer();
        } else if (mFragment instanceof GalleryFragment) {
            ((GalleryFragment) mFragment).callServer();
        } else if (mFragment instanceof BooksAndStationaryFragment) {
            ((BooksAndStationaryFragment) mFragment).callServer();
        } else if (mFragment instanceof FacultyFragment) {
            ((FacultyFragment) mFragment).callServer();
        } else if (mFragment instanceof TasksFragment) {
            ((TasksFragment) mFragment).callServer(false);
        } else if (mFragment instanceof HomeFragment) {
            ((HomeFragment) mFragment).callServerToFetchSlides();
        } else if (mFragment instanceof ScheduleListFragment
                || mFragment instanceof ContactUsFragment
                || mFragment instanceof ScheduleFragment
                || mFragment instanceof BaseAttendanceFragment
                || mFragment instanceof SICHomeFragment
                || mFragment instanceof ScoreFragment
                || mFragment instanceof ScoreDetailsFragment
                ) {
            onRefreshed();
        }
    }

    /**
     * Only defers to the base class; the toolbar back arrow is routed here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
