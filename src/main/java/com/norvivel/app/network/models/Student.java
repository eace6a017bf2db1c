/*
 * Gson model of a student, filled from the login reply and from attendance entries, with every
 * value except none kept as a string.
 */
package com.norvivel.app.network.models;

import com.google.gson.annotations.SerializedName;

public class Student {

    @SerializedName("_id")
    public String _id;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("pk")
    public String pk;

    @SerializedName("school_uuid")
    public String schoolUuid;

    @SerializedName("rollno")
    public String rollno;

    /**
     * The JSON key application_id is exposed under the name token.
     */
    @SerializedName("application_id")
    public String token;

    @SerializedName("firstname")
    public String firstname;

    @SerializedName("lastname")
    public String lastname;

    @SerializedName("profile_img")
    public String profile_img;

    @SerializedName("fathersname")
    public String fathersname;

    @SerializedName("mothersname")
    public String mothersname;

    /**
     * dob stays the raw string from the server; no date parsing happens here.
     */
    @SerializedName("dob")
    public String dob;

    @SerializedName("contact")
    public String contact;

    @SerializedName("gender")
    public String gender;

    @SerializedName("created_at")
    public String createdAt;

    /**
     * class is a Java keyword, so the JSON key class maps to _class.
     */
    @SerializedName("class")
    public String _class;

}
