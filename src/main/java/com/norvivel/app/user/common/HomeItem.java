/*
 * Describes one home page tile as an immutable drawable, label and byte position, and builds the
 * two fixed tile lists for the main home page and the student information center page. Labels are
 * resolved from the given context's string resources on each call, and each call returns a new
 * list.
 */
package com.norvivel.app.user.common;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.norvivel.app.user.R;
import com.norvivel.app.user.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Home Item  is used to display the icons in the homepage.
 *
 */

public class HomeItem implements Constants.HomePageItems {
    @DrawableRes
    public final int image;
    public final String name;
    /**
     * Holds one of the item codes inherited from Constants.HomePageItems, such as ABOUT_US or
     * TASKS.
     */
    public final byte position;

    /**
     * Private, so instances come only from the two list builders below.
     */
    private HomeItem(@DrawableRes int drawableId, String name, byte position) {
            this.image = drawableId;
        this.name = name;
        this.position = position;
    }

    /**
     * Returns six tiles in insertion order, from about us to schedule.
     */
    public static List<HomeItem> getHomeItems(Context context) {
        List<HomeItem> list = new ArrayList<>();
        list.add(new HomeItem(R.drawable.ic_about_us_icn, context.getString(R.string.about_us), ABOUT_US));
        list.add(new HomeItem(R.drawable.ic_student_information_center_icn, context.getString(R.string.sic), STUDENT_INFORMATION_CENTER));
        list.add(new HomeItem(R.drawable.ic_facilities_icn, context.getString(R.string.facilities), FACILITIES));
        list.add(new HomeItem(R.drawable.ic_gallery_icn, context.getString(R.string.gallery), GALLERY));
        list.add(new HomeItem(R.drawable.ic_contact_us_icn, context.getString(R.string.contact_us), CONTACT_US));
        list.add(new HomeItem(R.drawable.ic_schedule_icn, context.getString(R.string.schedule), SCHEDULE));

        return list;
    }

    /**
     * Returns the six student information center tiles in insertion order, from profile to tasks.
     */
    public static List<HomeItem> getSICHomeItems(Context context) {
        List<HomeItem> list = new ArrayList<>();
        list.add(new HomeItem(R.drawable.ic_profile_icn, context.getString(R.string.sic_profile), PROFILE));
        list.add(new HomeItem(R.drawable.ic_score_icn, context.getString(R.string.sic_score), SCORE));
        list.add(new HomeItem(R.drawable.ic_calender_icn, context.getString(R.string.sic_attendance), ATTENDANCE));
        list.add(new HomeItem(R.drawable.ic_faculty_icn, context.getString(R.string.sic_faculty), FACULTY));
        list.add(new HomeItem(R.drawable.ic_book__stationary_icn, context.getString(R.string.sic_book_and_stationary), BOOKS_AND_STATIONARY));
        list.add(new HomeItem(R.drawable.ic_assignments_icn, context.getString(R.string.sic_task), TASKS));


        return list;
    }

}
