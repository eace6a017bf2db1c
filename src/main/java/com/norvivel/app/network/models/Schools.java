/*
 * Wrapper whose schools field holds one nested School, decoded by getWithinSchool, while getSchool
 * decodes the nested School directly; the nested type mirrors the top-level School but keeps phone
 * as a String.
 */
package com.norvivel.app.network.models;

import java.util.List;

public class Schools {

    public static class School{

        /**
         * Public no-argument constructor that Gson can use to create instances.
         */
        public School(){}

        @Override
        public String toString() {
            // Joins _id, address and name, printing "null" for any that is unset.
            return _id + "  " + address + " " + name;
        }

        public String _id;
        public String lat;
        public String lan;
        public String createdAt;
        public boolean active;
        public String website;
        public String logo;
        public String phone;
        public String address;
        public String name;
        public String adminId;
        public String pk;
        public List<String> classes;
        public List<Facility> facilites;
        public List<Team> team;
        public List<Faculty> faculties;
        public String description;
        public String uuid;

    }

    public School schools;

}
