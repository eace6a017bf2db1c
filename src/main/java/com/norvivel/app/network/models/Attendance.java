/*
 * Gson model for one attendance entry, pairing a student with that student's monthly attendance
 * totals, returned as a list by the attendance endpoint.
 */
package com.norvivel.app.network.models;

import com.google.gson.annotations.SerializedName;

public class Attendance {

    @SerializedName("student")
    public Student student;

    public static class AttendanceDetails{

        @SerializedName("_id")
        public String id;

        @SerializedName("created_at")
        public String createdAt;

        @SerializedName("student_uuid")
        public String studentUuid;

        @SerializedName("teacher_uuid")
        public String teacherUuid;

        @SerializedName("total_days")
        public int totalDays;

        @SerializedName("class_pk")
        public String classPk;

        @SerializedName("month")
        public String month;

        /**
         * presentDays is counted against totalDays for the month; a missing key leaves either one
         * at 0.
         */
        @SerializedName("present_days")
        public int presentDays;

    }

    @SerializedName("attendance")
    public AttendanceDetails attendance;

}
