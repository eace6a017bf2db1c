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
    public final byte position;

    private HomeItem(@DrawableRes int drawableId, String admissions, byte position) {
            this.image = drawableId;
        this.name = admissions;
        this.position = position;
    }

    public static List<HomeItem> getHomeItems(Context context) {
        List<HomeItem> list = new ArrayList<>();
        list.add(new HomeItem(R.drawable.ic_about_us_icn, context.getString(R.string.about_us), (byte) 0));
        list.add(new HomeItem(R.drawable.ic_student_information_center_icn, context.getString(R.string.sic), (byte) 1));
        list.add(new HomeItem(R.drawable.ic_facilities_icn, context.getString(R.string.facilities), (byte) 2));
        list.add(new HomeItem(R.drawable.ic_gallery_icn, context.getString(R.string.gallery), (byte) 3));
        list.add(new HomeItem(R.drawable.ic_contact_us_icn, context.getString(R.string.contact_us), (byte) 4));
        list.add(new HomeItem(R.drawable.ic_schedule_icn, context.getString(R.string.schedule), (byte) 5));

        return list;
    }

    public static List<HomeItem> getSICHomeItems(Context context) {
        List<HomeItem> list = new ArrayList<>();
        list.add(new HomeItem(R.drawable.ic_profile_icn, context.getString(R.string.sic_profile), (byte) 6));
        list.add(new HomeItem(R.drawable.ic_score_icn, context.getString(R.string.sic_score), (byte) 7));
        list.add(new HomeItem(R.drawable.ic_calender_icn, context.getString(R.string.sic_attendance), (byte) 8));
        list.add(new HomeItem(R.drawable.ic_faculty_icn, context.getString(R.string.sic_faculty), (byte) 9));
        list.add(new HomeItem(R.drawable.ic_book__stationary_icn, context.getString(R.string.sic_book_and_stationary), (byte) 10));
        list.add(new HomeItem(R.drawable.ic_assignments_icn, context.getString(R.string.sic_task), (byte) 11));


        return list;
    }

}
