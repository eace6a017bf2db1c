/*
 * Gson model of a team member from the team endpoint; img maps to image, while name, contact and
 * email match their keys.
 */
package com.norvivel.app.network.models;

import com.google.gson.annotations.SerializedName;

public class TeamMembers {

    @SerializedName("_id")
    public String id;

    @SerializedName("img")
    public String image;

    @SerializedName("designation")
    public String designation;

    public String name;

    public String contact;

    public String email;

}
