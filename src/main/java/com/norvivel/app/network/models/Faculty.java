/*
 * Gson model for the faculty endpoint's reply: a total count and a list of teacher records under
 * the teachers key, each with contact data and the subjects and classes linked to it.
 */
package com.norvivel.app.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Faculty {

    /**
     * total comes from the server and is not checked against the size of faculties.
     */
    @SerializedName("total")
    public int total;

    public static class FacultyDetails {

        @SerializedName("first_name")
        public String firstName;

        @SerializedName("_id")
        public String id;

        @SerializedName("profile_img")
        public String profileImg;

        @SerializedName("school_uuid")
        public String schoolUuid;

        @SerializedName("subjects")
        public List<String> subjects;

        @SerializedName("email")
        public String email;

        @SerializedName("phone")
        public String phone;

        @SerializedName("access_level")
        public int accessLevel;

        @SerializedName("classes")
        public List<String> classes;

    }

    /**
     * The JSON key teachers maps to faculties, which stays null when the key is absent.
     */
    @SerializedName("teachers")
    public List<FacultyDetails> faculties;

}
