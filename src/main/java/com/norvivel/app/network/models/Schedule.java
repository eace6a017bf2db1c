package com.norvivel.app.network.models;

import com.google.gson.annotations.SerializedName;
import com.norvivel.app.user.db.ExamScore;

import java.util.List;

/**
 * One element of schedule/get: an exam or a program of the student's class. Dates are raw strings
 * like "2024-03-18T09:30:00.000Z".
 */
public class Schedule {

    @SerializedName("_id")
    public String id;

    public String name;

    /**
     * "exam" or "program", as sent in the request's type.
     */
    public String type;

    /**
     * The subject's name; programs may have none.
     */
    public String subject;

    public String date;

    @SerializedName("created_at")
    public String createdDate;

    /**
     * Only on exams asked for with a student's uuid: that student's marks in every subject sat
     * under this exam's name, one entry per subject.
     */
    public List<ExamScore.Marks> marks;

}
