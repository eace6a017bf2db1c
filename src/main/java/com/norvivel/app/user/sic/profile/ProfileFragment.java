/*
 * Shows the logged-in student's profile as a list of title and content rows. When the view is
 * created, the rows are built from the Student held in UserPreferences. fillUpData loads the
 * profile image, builds ProfileModel rows with "NA" for empty fields, then attaches a new
 * ProfileAdapter that reads the fragment's list field. callServer asks LoginApi to fetch the login
 * details again. On success it saves the school and student to preferences and rebuilds the rows
 * from the saved student, and on failure it only shows a snackbar.
 */
package com.norvivel.app.user.sic.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.LoginDetails;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.network.userapi.LoginApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.utils.Constants;
import com.norvivel.app.user.utils.UserPreferences;
import com.norvivel.app.user.utils.widgets.MultiStateView;
import com.norvivel.app.util.NetworkUtil;
import com.norvivel.app.util.StringUtil;
import com.norvivel.app.util.Utils;
import com.norvivel.app.util.glide.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment implements LoginApi.LoginApiListener {

    /**
     * Also returned as the toolbar title.
     */
    private static final String TAG = "Student Profile";
    private RecyclerView mRecyclerView;
    /**
     * Shared with ProfileAdapter, which reads it on each bind; fillUpData replaces it with a new
     * list on every call.
     */
    private List<ProfileModel> list;
    private CircleImageView mImageViewProfile;
    private MultiStateView mMultiStateView;
    /**
     * Shown for any field that addInfoToList finds empty.
     */
    private static final String NA = "NA";
    /**
     * Fetched once, when the fragment object is constructed, and reused by onViewCreated and
     * onSuccess.
     */
    UserPreferences userPreferences = AppController.getInstance().getUserPreferences();

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_profile;
    }

    @Override
    public String getToolbarTitle() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        mMultiStateView = view.findViewById(R.id.multiStateView);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        mImageViewProfile = view.findViewById(R.id.imageViewProfile);
        Student student = userPreferences.getStudent();
        TextView studentId = view.findViewById(R.id.id);
        // The student's uuid is shown unchanged in the id view.
        studentId.setText(student.uuid);
        fillUpData(student);
    }

    private void fillUpData(Student student) {
        ImageUtil.loadFromUrl(getActivity(), mImageViewProfile, student.profile_img, 0);
        // If any field throws, the catch keeps the rows added before it.
        try {
            list = new ArrayList<>();
            // First name, a space, then the last name if it is present. With no last name, the
            // text keeps a trailing space: "Jo" gives "Jo ".
            list.add(new ProfileModel("Name", student.firstname + " " + (StringUtil.isNotEmpty(student.lastname) ? student.lastname : "")));
            list.add(new ProfileModel("Father's Name", addInfoToList(student.fathersname)));
            list.add(new ProfileModel("Contact", addInfoToList(student.contact)));
            list.add(new ProfileModel("Date of Birth", addInfoToList(student.dob)));
            // Only the text before the first "&" is shown. "Male&x" gives "Male", and a value with
            // no "&" is shown as it is; no gender shows as NA.
            list.add(new ProfileModel("Gender", addInfoToList(student.gender == null ? null : student.gender.split("&")[0])));
            list.add(new ProfileModel("Roll No.", addInfoToList(student.rollno)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A field that throws stops the rows after it, so the list can be partial. The adapter is
        // attached only when at least one row was built.
        if (list.size() > 0) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            // A fresh adapter on each call makes the RecyclerView redraw from the new list without
            // a notify call.
            mRecyclerView.setAdapter(new ProfileAdapter());
        }
    }

    public void callServer() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            LoginApi loginApi = new LoginApi(this);
            // Uses the PROFILE home page item as the request mode, which comes back to onSuccess
            // and onFailure.
            loginApi.createLogin(student.uuid, Constants.HomePageItems.PROFILE);
        } else {
            Utils.showLongSnackBar(getString(R.string.no_internet_connection), mRootView);
            mUpdateToolbarListener.onRefreshed();
        }
    }

    private String addInfoToList(String info) {
        // Gives NA when StringUtil.isNotEmpty rejects the value (for example null or ""),
        // otherwise the value itself: "12" stays "12".
        return !StringUtil.isNotEmpty(info) ? NA : info;
    }

    @Override
    public void onSuccess(LoginDetails login, byte requestMode) {
        mUpdateToolbarListener.onRefreshed();
        AppController.getInstance().getUserPreferences().setSchool(login.school);
        // The student is saved first and then read back from preferences, so the rebuilt rows show
        // what is stored.
        AppController.getInstance().getUserPreferences().setStudent(login.student);
        Student student = userPreferences.getStudent();
        fillUpData(student);
    }

    @Override
    public void onFailure(RetrofitException exception, byte requestMode) {
        // The rows already shown stay in place; only the error message is added.
        mUpdateToolbarListener.onRefreshed();
        Utils.showLongSnackBar(exception.getMessage(), mRootView);
    }

    /**
     * One profile row, holding a label and the text shown beside it.
     */
    protected class ProfileModel {
        protected String title;
        protected String content;

        public ProfileModel(String title, String content) {
            this.title = title;
            this.content = content;
        }

    }

    /**
     * Inner class, so binding reads the fragment's current list field.
     */
    private class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ViewHolder> {

        @Override
        public ProfileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_profile, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProfileAdapter.ViewHolder holder, int position) {
            ProfileModel model = list.get(position);
            holder.title.setText(model.title);
            holder.content.setText(model.content);
        }

        @Override
        public int getItemCount() {
            // list stays null until fillUpData runs, so the count is 0 until then.
            return list == null ? 0 : list.size();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {

            private final AppCompatTextView title;
            private final AppCompatTextView content;

            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                content = itemView.findViewById(R.id.content);
            }
        }
    }
}
