/*
 * Holds shared constants as implicitly static final fields of nested interfaces: the server base
 * URL, a set of short status codes under ErrorCodes, and the string keys and values grouped under
 * Params.
 */
package com.norvivel.app.network.utils;

/**
 * The interface class containing all important constants used
 * within the app
 *
 */

public interface Constants {
    String BASE_URL = "http://backend.example:8080/";

    interface ErrorCodes {
        short PAGE_NOT_FOUND = 404;
        short INTERNAL_SERVER_ERROR = 500;
        short FORBIDDEN = 403;
        short SERVER_DOWN = 503;
        short UN_AUTHORIZED = 401;
        short NO_CONTENT = 204;
        short CLIENT_ERROR = 400;
        short SERVER_ISSUE = 600;
        short UN_PROCESSABLE = 422;
    }

    interface Params {
        String SCHOOL_UUID = "school_uuid";
        String UUID = "uuid";
        String SUBJECT = "subject";
        String CLASS_NAME = "class_name";
        String CANCELED = "Canceled";
    }
}
