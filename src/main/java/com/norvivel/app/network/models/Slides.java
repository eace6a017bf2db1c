/*
 * Gson model for one slide image of a school; path has no SerializedName, so it maps from the key
 * path.
 */
package com.norvivel.app.network.models;

import com.google.gson.annotations.SerializedName;

public class Slides {

    @SerializedName("_id")
    public String id;

    @SerializedName("school_uuid")
    public String schoolUUID;

    public String path;

}
