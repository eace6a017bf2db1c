/*
 * Shows Snackbar messages and modal progress dialogs, and turns DatePicker values and UTC
 * timestamp strings into a Date or display text. The Snackbar helpers all go through one private
 * method and differ only in duration. A dialog from showProgressDialog cannot be cancelled by the
 * user, so it is meant to be passed back to hideProgressDialog.
 */
package com.norvivel.app.util;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvivel.app.admin.utils.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Generic utils class.
 */
public class Utils {

    public static void showLongSnackBar(String msg, View view) {
        showSnackbar(msg, view, Snackbar.LENGTH_LONG);
    }

    public static void showIntermediateSnackbar(String msg, View view) {
        // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed or replaced, and no
        // handle is returned to dismiss it here.
        showSnackbar(msg, view, Snackbar.LENGTH_INDEFINITE);
    }

    public static void showShortSnackbar(String msg, View view) {
        showSnackbar(msg, view, Snackbar.LENGTH_SHORT);
    }

    /**
     * Does nothing when view is null or StringUtil.isNotEmpty rejects msg, so callers need no
     * checks of their own.
     */
    private static void showSnackbar(String msg, View view, int length) {
        if (view != null && StringUtil.isNotEmpty(msg)) {
            Snackbar snackBar = Snackbar.make(view, msg, length);
            snackBar.show();
        }
    }

    public static Dialog showProgressDialog(Context context) {
        try {
            // The cast assumes an AppCompatActivity; any other Context throws ClassCastException,
            // which the catch turns into a null return, the same as a null or finishing context.
            if (context != null && !((AppCompatActivity) context).isFinishing()) {
                Dialog mDialog = new Dialog(context);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.layout_progress);
                // With both flags neither an outside touch nor the back key closes the dialog.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mDialog.findViewById(R.id.emptyTextView).setVisibility(View.GONE);
                mDialog.show();
                return mDialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Dialog showProgressDialog(Context context, String msg) {
        try {
            if (context != null && !((AppCompatActivity) context).isFinishing()) {
                Dialog mDialog = new Dialog(context);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.layout_progress);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                TextView emptyTextView = mDialog.findViewById(R.id.emptyTextView);
                // An empty message hides the text view, which looks the same as the one-argument
                // overload.
                if (StringUtil.isNotEmpty(msg)) {
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText(msg);
                } else
                    emptyTextView.setVisibility(View.GONE);

                mDialog.show();
                return mDialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Dismisses only a dialog that is currently showing; a null context skips dismissal, and
     * exceptions are printed, not thrown.
     */
    public static void hideProgressDialog(Context context, Dialog mDialog) {
        try {
            // The dialog is dismissed while the activity is finishing too, so its window does not
            // outlive the activity.
            if (context != null) {
                if (mDialog != null && mDialog.isShowing()) {

                    mDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLoginSnackBar(String string, View mRootView) {
        showLongSnackBar(string, mRootView);
    }

    public static Date getDateFromDatePicker(DatePicker datePicker){
        int day = datePicker.getDayOfMonth();
        // DatePicker and Calendar both count months from 0, so the value needs no adjustment.
        int month = datePicker.getMonth();
        int year =  datePicker.getYear();
        // getInstance starts at the current moment and set replaces only year, month and day, so
        // the time of day stays that of the call.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    /**
     * Returns "NA" when the input is null or does not match the pattern. The trailing Z marks UTC,
     * so the time is read in UTC and shown in the device's default time zone.
     */
    public static String parse(String trDate) {
        String result = "NA";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(trDate);
            // Output uses the default locale and time zone: an unpadded day, an abbreviated month
            // name and a 12-hour clock with an AM/PM marker.
            SimpleDateFormat displayFormat = new SimpleDateFormat("d MMM yyyy hh:mm a");
            result = displayFormat.format(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
