/*
 * Gson model for one book from the books endpoint, mapping snake_case keys such as school_uuid and
 * class_name to camelCase fields.
 */
package com.norvivel.app.network.models;

import com.google.gson.annotations.SerializedName;

public class Books {

    @SerializedName("name")
    public String name;

    @SerializedName("_id")
    public String id;

    @SerializedName("teacher")
    public String teacher;

    @SerializedName("school_uuid")
    public String schoolUuid;

    @SerializedName("cover")
    public String cover;

    @SerializedName("class_name")
    public String className;

}
