/*
 * Holds a package-private callback for the success or failure of adding a teacher.
 */
package com.norvivel.app.network.admin;

public class AddTeacherAPI {
    interface AddTeacherInterface{
        void onTeacherAdded();
        void onTeacherAddFailed();
    }
}
