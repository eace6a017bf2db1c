/*
 * Lets the student pick a day, and in subject mode a subject, then fetches attendance and shows
 * whether they were present that day. The start-date button opens a DatePickerFragment, and
 * onDateSelected stores its answer in mStartDate and in the button text. Go runs callServer, which
 * builds the request and calls AttendanceApi. onAttendanceFetched then finds this student's record
 * and checks that its month equals the picked day at midnight. If so it opens showDialog; if not
 * it shows "Not specified by the admin". The isSubject flag, set through getInstance, controls
 * both the subject spinner and the subject_pk parameter.
 */
package com.norvivel.app.user.sic.attendance;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Attendance;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.network.userapi.AttendanceApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.common.DatePickerFragment;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.utils.Constants;
import com.norvivel.app.user.utils.VolleyServerCall;
import com.norvivel.app.util.NetworkUtil;
import com.norvivel.app.util.StringUtil;
import com.norvivel.app.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class AttendanceFragment extends BaseFragment implements View.OnClickListener,
        DatePickerFragment.DatePickerListener, AttendanceApi.AttendanceListener {

    /**
     * Request codes handed to DatePickerFragment and compared in onDateSelected to tell which
     * button the picked date belongs to.
     */
    private static final byte START_DATE = 1;
    private static final byte END_DATE = 2;
    private static final String TAG = "Attendance";
    private static final String SLASH = "/";
    private AppCompatButton mButtonStartDate, mButtonEndDate;
    /**
     * mStartDate stays null until a date is picked; callServer refuses to send without it, and the
     * fetch and dialog code read it again later.
     */
    private Date mStartDate, mEndDate;
    private AttendanceApi mAttendanceApi;
    /**
     * Shown by callServer and hidden in both API callbacks.
     */
    private Dialog mProgressDialog;
    private HomeActivity mHomeActivity;
    /**
     * Set only in callServer; onAttendanceFetched ignores responses while it is null.
     */
    private Student mStudent;
    private Spinner spinnerSubject;
    private boolean isSubject = false;
    /**
     * Read from preferences when the fragment object is built; showDialog takes the displayed name
     * and photo from here, not from mStudent.
     */
    Student student = AppController.getInstance().getUserPreferences().getStudent();

    public AttendanceFragment() {
    }

    public static AttendanceFragment newInstance() {
        return new AttendanceFragment();
    }

    /**
     * true shows the subject spinner and adds subject_pk to the request; newInstance leaves the
     * flag false.
     */
    public static Fragment getInstance(boolean isSubjectView) {
        AttendanceFragment attendanceFragment = new AttendanceFragment();
        attendanceFragment.isSubject = isSubjectView;
        return attendanceFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity: its subjectList fills the spinner and its
        // subjectModelList supplies the subject key.
        mHomeActivity = (HomeActivity) context;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_attendance;
    }

    @Override
    public String getToolbarTitle() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Date mode hides the whole subject section; subject mode keeps it and relabels textView2.
        if (!isSubject) {
            view.findViewById(R.id.subjectView).setVisibility(View.GONE);
        } else {
            TextView textView = view.findViewById(R.id.textView2);
            textView.setText("Select Subject");
        }
        mButtonStartDate = view.findViewById(R.id.buttonStartDate);
        mButtonEndDate = view.findViewById(R.id.buttonEndDate);
        AppCompatButton buttonGo = view.findViewById(R.id.buttonGo);
        buttonGo.setOnClickListener(this);
        mButtonStartDate.setOnClickListener(this);
        spinnerSubject = view.findViewById(R.id.spinnerSubjects);
        List<String> mListOfSubjects = new ArrayList<>();
        // The activity's list is copied, so addSubjectToList works on this fragment's own list.
        mListOfSubjects.addAll(mHomeActivity.subjectList);
        addSubjectToList(mListOfSubjects);
        final ArrayAdapter<String> mSubjectsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_subject, mListOfSubjects);
        mSubjectsAdapter.setDropDownViewResource(R.layout.spinner_subject);
        // callServer reads subjectModelList at the spinner's selected position, so spinner
        // positions are taken to line up with that list.
        spinnerSubject.setAdapter(mSubjectsAdapter);
        mAttendanceApi = new AttendanceApi(this);

    }

    @Override
    public void onClick( View v) {
        if (v.getId() == R.id.buttonGo) {
            // Go only sends; the input checks happen inside callServer.
            callServer();
        } else if (v.getId() == R.id.buttonStartDate) {
            DialogFragment newFragment = DatePickerFragment.newInstance(this, START_DATE);
            newFragment.show(getChildFragmentManager(), "datePicker");
        } else if (v.getId() == R.id.buttonEndDate) {
            DialogFragment newFragment = DatePickerFragment.newInstance(this, END_DATE);
            newFragment.show(getChildFragmentManager(), "datePicker");
        }
    }

    private void callServer() {
        // With no connection, or without a picked start date, only a snackbar is shown and no
        // request is made.
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            String startDateString = mButtonStartDate.getText().toString().trim();
            if (StringUtil.isNotEmpty(startDateString) && mStartDate != null && StringUtil.isNotEmpty(mStartDate.toString())) {
                // The picked date is cut to local midnight and formatted with day and month names,
                // so any picked time of day is sent as 00:00:00.
                Calendar calendar = toCalendar(mStartDate);
                SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("IST"));
                sdf.setTimeZone(TimeZone.getDefault());
                String date = sdf.format(calendar.getTime());
                // The dialog is opened only after the checks pass, just before the request.
                mProgressDialog = Utils.showProgressDialog(getActivity());
                mStudent = AppController.getInstance().getUserPreferences().getStudent();
                HashMap<String, String> map = new HashMap<>();
                map.put("school_uuid", mStudent.schoolUuid);
                try {
                    // class_pk is the text after the first "&" in the gender field; with no "&",
                    // or with a null field, the exception is caught and the key is left out.
                    map.put("class_pk", mStudent.gender.split("&")[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("uuid", mStudent.uuid);
                // month carries the full midnight timestamp of the picked day, not only a month.
                map.put("month", date);
                if (isSubject) {
                    // The subject key is taken from the activity's model list at the selected
                    // spinner index.
                    map.put("subject_pk", mHomeActivity.subjectModelList.get(spinnerSubject.getSelectedItemPosition()).pk);
                }
                Log.e(TAG, "callServer: "+map );
                mAttendanceApi.getAttendance(map, Constants.HomePageItems.ATTENDANCE);

            } else {
                Utils.showLongSnackBar(getString(R.string.error_start_date), mRootView);
            }
        } else {
            Utils.showLongSnackBar(getString(R.string.no_internet_connection), mRootView);
        }
    }

    @Override
    public void onDateSelected(Date date, int year, int month, int day, int requestMode) {
        if (requestMode == START_DATE) {
            // The button shows day/month/year without zero padding, with the month exactly as the
            // picker passes it.
            mButtonStartDate.setText(day + SLASH + month + SLASH + year);
            mStartDate = date;
        } else if (requestMode == END_DATE) {
            mButtonEndDate.setText(day + SLASH + month + SLASH + year);
            mEndDate = date;
        }
        Log.e(TAG, "onDateSelected: " + date);
    }

    @Override
    public void onAttendanceFetched(List<Attendance> response, byte requestMode) {

        // The progress dialog is closed before any other check, so it also closes when the result
        // is ignored.
        Utils.hideProgressDialog(getActivity(), mProgressDialog);
        Log.e(TAG, "onAttendanceFetched: " + response.size());
        if (mStudent != null) {
            Attendance attendance = getStudentsAttendance(response);
            if (attendance != null) {
                // The picked day at local midnight, formatted without zone or milliseconds, so its
                // time part is always 00:00:00.
                Calendar calendar = toCalendar(mStartDate);
                SimpleDateFormat serverDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String format = serverDate.format(calendar.getTime());
                String stuFormat = "";
                // If the month is missing or does not parse, stuFormat stays empty and the
                // comparison below fails.
                try {
                    SimpleDateFormat stuDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    if (attendance.attendance.month != null)
                        stuFormat = serverDate.format(stuDate.parse(attendance.attendance.month));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "onAttendanceFetched: "+attendance.attendance.month +" "+ stuFormat);
                if (attendance.attendance.month != null && format.equalsIgnoreCase(stuFormat)) {
                    showDialog(attendance);
                }else{
                    Toast.makeText(getActivity(),"Not specified by the admin",Toast.LENGTH_SHORT).show();
                }
            } else {
                // No record for this student was in the response; an empty list also ends here.
                Utils.showLongSnackBar("Not specified by the admin", getView());
            }
        }
    }

    /**
     * Returns the first record whose student uuid equals the logged-in student's; later duplicates
     * are ignored, and an empty list gives null.
     */
    private Attendance getStudentsAttendance(List<Attendance> response) {
        Log.e(TAG, "getStudentsAttendance: " + mStudent.uuid);
        for (Attendance att : response) {
            if (mStudent.uuid.equals(att.student.uuid)) {
                return att;
            }
        }
        return null;
    }

    @Override
    public void onAttendanceFailure(RetrofitException exception, byte requestMode) {
        // Closes the progress dialog, then shows the exception's message in a snackbar.
        Utils.hideProgressDialog(getActivity(), mProgressDialog);
        Utils.showLongSnackBar(exception.getMessage(), mRootView);
    }

    /**
     * Returns a new Calendar in the default zone at 00:00:00.000 of the given date's day, e.g.
     * 15:42 becomes 00:00 the same day; a null date makes setTime throw.
     */
    public static Calendar toCalendar(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR,0);
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);
        return cal;
    }

    private void showDialog(Attendance attendance) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_attendance_details);
        // Only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The header is the two-digit day followed by the full month name of the picked date.
        String fromDate = getFromDate("dd", mStartDate) + " " + getFromDate("MMMM", mStartDate);
        TextView textViewFromDate = dialog.findViewById(R.id.textViewFromDate);
        textViewFromDate.setText(fromDate);
        TextView textViewName = dialog.findViewById(R.id.studentName);
        textViewName.setText(student.firstname + " " + student.lastname);
        ImageView imageViewProfile = dialog.findViewById(R.id.profileImage);
        TextView textViewStatus = dialog.findViewById(R.id.statusView);
        TextView textViewStatusMessage = dialog.findViewById(R.id.textViewStatus);
        // The photo URL is BASE_URL followed by profile_img; the placeholder shows until it loads.
        Glide.with(getActivity())
                .load(VolleyServerCall.BASE_URL + student.profile_img)
                .dontAnimate()
                .placeholder(R.drawable.profile_img_placeholder)
                .into(imageViewProfile);
        dialog.findViewById(R.id.imageViewCancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View view) {
                        dialog.dismiss();
                    }
                });
        // Zero present days reads as absent; any other value, negative included, reads as present.
        if (attendance.attendance.presentDays == 0) {
            textViewStatusMessage.setText("Absent for the day.");
            textViewStatus.setText("Absent");
            textViewStatus.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
        } else {
            textViewStatusMessage.setText("Present for the day.");
            textViewStatus.setText("Present");
            textViewStatus.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_green_light));
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The dialog takes 6/7 of the screen width, rounded down: 1080 px gives 925.
        dialog.getWindow().setLayout(width * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * DateFormat.format returns a CharSequence, which is cast here to String; on any exception the
     * empty string is returned.
     */
    private String getFromDate(String format, Date date) {
        String formatted = "";
        try {
            formatted = (String) DateFormat.format(format, date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

}
