package com.norvivel.app.user.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog opening on today's date. The chosen day goes to the listener together with
 * the request mode it was created with, so one listener can serve several date buttons.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerListener mDatePickerListener;
    private int mRequestMode;

    /**
     * The listener and mode live in fields, not in arguments, so create the dialog through here.
     */
    public static DatePickerFragment newInstance(DatePickerListener listener, int requestMode) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.mDatePickerListener = listener;
        fragment.mRequestMode = requestMode;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        if (mDatePickerListener != null) {
            // The picker's month starts at 0; the listener gets the calendar month, 1 to 12.
            mDatePickerListener.onDateSelected(calendar.getTime(), year, month + 1, day, mRequestMode);
        }
    }

    public interface DatePickerListener {
        /**
         * @param date        the chosen day at local midnight
         * @param month       the month from 1 (January) to 12
         * @param requestMode the mode given to newInstance
         */
        void onDateSelected(Date date, int year, int month, int day, int requestMode);
    }
}
