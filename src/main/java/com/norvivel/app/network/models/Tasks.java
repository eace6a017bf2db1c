/*
 * Gson model of one task from the tasks endpoint, renaming keys such as date_time to date,
 * created_at to creationDate and task_detail to taskDetail.
 */
package com.norvivel.app.network.models;

import com.google.gson.annotations.SerializedName;

public class Tasks {

    @SerializedName("_id")
    public String id;

    @SerializedName("date_time")
    public String date;

    @SerializedName("created_at")
    public String creationDate;

    @SerializedName("class_name")
    public String className;

    @SerializedName("subject")
    public String subject;

    /**
     * img keeps the raw string from the server.
     */
    @SerializedName("img")
    public String img;

    @SerializedName("task_detail")
    public String taskDetail;


    @SerializedName("school_uuid")
    public String schoolUuid;
}
