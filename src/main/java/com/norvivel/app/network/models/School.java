/*
 * Plain model of a school whose fields carry no SerializedName, so Gson matches JSON keys to field
 * names exactly.
 */
package com.norvivel.app.network.models;

import java.util.List;

public class School {

    public String lat;
    public String lan;
    public String createdAt;
    public boolean active;
    public String website;
    public String logo;
    /**
     * phone is an int here, so a non-numeric value or one beyond int range fails to parse.
     */
    public int phone;
    public String address;
    public String name;
    public String adminId;
    public String pk;
    public String _id;
    public List<String> classes;
    public List<Facility> facilites;
    public List<Team> team;
    public List<Faculty> faculties;
    public String description;
    public String uuid;

}
