/*
 * Holds a team member's name, as listed under a school's team field.
 */
package com.norvivel.app.network.models;

public class Team {

    public String name;

}
