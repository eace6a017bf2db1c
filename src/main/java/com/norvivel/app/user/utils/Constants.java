package com.norvivel.app.user.utils;

/**
 * Constants of the user side of the app.
 */
public interface Constants {

    /**
     * The types of the home page items: each HomeItem's position, which
     * {@link com.norvivel.app.user.common.HomePageClicksListener#onHomePageItemClicked(byte)}
     * receives to open its screen. 0 to 5 are the home tiles, 6 to 11 the student information
     * center's tiles, 12 and 13 the schedule's exam and program lists.
     */
    interface HomePageItems {
        byte ABOUT_US = 0;
        byte STUDENT_INFORMATION_CENTER = 1;
        byte FACILITIES = 2;
        byte GALLERY = 3;
        byte CONTACT_US = 4;
        byte SCHEDULE = 5;
        byte PROFILE = 6;
        byte SCORE = 7;
        byte ATTENDANCE = 8;
        byte FACULTY = 9;
        byte BOOKS_AND_STATIONARY = 10;
        byte TASKS = 11;
        byte EXAM = 12;
        byte PROGRAM = 13;
    }
}
