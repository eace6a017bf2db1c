/*
 * Holds the school and student returned by student validation; the keys match the field names.
 */
package com.norvivel.app.network.models;

public class LoginDetails {

    public Schools.School school;

    public Student student;

}
