/*
 * Declares, as a string constant, the name of the custom permission for receiving GCM messages.
 */
package com.norvivel.app.user;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive GCM messages.
         */
        public static final String C2D_MESSAGE = "com.norvivel.app.user.permission.C2D_MESSAGE";
    }
}
