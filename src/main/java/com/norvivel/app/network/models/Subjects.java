/*
 * Gson model of a class and its subjects, returned by getAllClasses; toString yields the class
 * name, and both this type and its nested subject entries compare by pk ignoring case.
 */
package com.norvivel.app.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

public class Subjects {


    /**
     * _id : J1kxAjwhM
     * pk : 8992
     * name : one
     * subjects : [{"pk":"9471","_id":"SkZ6qiD2M","name":"english"},{"pk":"4393","_id":"Hy-Ef9RnG","name":"maths"},{"pk":"5551","_id":"rkzrsjR2z","name":"evs"}]
     */

    @SerializedName("_id")
    public String id;

    @SerializedName("pk")
    public String pk;

    /**
     * The JSON key name holds the class name, which toString returns.
     */
    @SerializedName("name")
    public String className;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("subjects")
    public List<SubjectDetails> subjects;


    /**
     * Equality is by pk alone, ignoring case, so contains and indexOf match on pk; the hash code
     * follows it.
     */
    @Override
    public boolean equals(Object obj) {
        // Needs a Subjects argument and a non-null pk on both sides; otherwise the cast or the
        // call throws.
        return pk.equalsIgnoreCase(((Subjects)obj).pk);
    }

    @Override
    public int hashCode() {
        // Lower-casing with Locale.ROOT keeps the hash in step with equalsIgnoreCase, so pk values
        // "AB12" and "ab12" both hash as "ab12".
        return pk.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return className;
    }

    /**
     * One subject inside a class, identified by its pk.
     */
    public static class SubjectDetails{

        @SerializedName("pk")
        public String pk;

        @SerializedName("_id")
        public String id;

        @SerializedName("name")
        public String name;

        @Override
        public boolean equals(Object obj) {
            // Matches by pk ignoring case, so List.contains and indexOf find a subject by pk; it
            // needs a SubjectDetails argument with a non-null pk.
            return pk.equalsIgnoreCase(((SubjectDetails)obj).pk);
        }

        @Override
        public String toString() {
            // Prints name, pk and id, for example "english  pk 9471   id SkZ6qiD2M".
            return name + "  pk " + pk + "   id "  + id;
        }

    }
}
