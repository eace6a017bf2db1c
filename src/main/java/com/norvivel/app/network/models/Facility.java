/*
 * Gson model for one school facility, with its name and image path.
 */
package com.norvivel.app.network.models;

import com.google.gson.annotations.SerializedName;

public class Facility {


    /**
     * name : Computer Lab
     * path : /static/facilites/server.jpg
     */

    @SerializedName("name")
    public String name;

    @SerializedName("path")
    public String path;

    /**
     * selected is read from JSON as well; when the key is absent it stays false.
     */
    @SerializedName("selected")
    public boolean selected;

}
