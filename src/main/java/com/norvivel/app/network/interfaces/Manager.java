/*
 * Declares Retrofit endpoint paths and three groups of service methods: student login, the student
 * information center and the home screen. Each method returns the custom RetrofitCall type, so the
 * Retrofit instance that builds these interfaces needs a call adapter producing it, and the body
 * is converted into the named model classes. Form-encoded POSTs send single fields or field maps,
 * while GETs fill a path segment or a query parameter from a uuid.
 */
package com.norvivel.app.network.interfaces;

import com.norvivel.app.network.models.Attendance;
import com.norvivel.app.network.models.Books;
import com.norvivel.app.network.models.Facility;
import com.norvivel.app.network.models.Faculty;
import com.norvivel.app.network.models.Gallery;
import com.norvivel.app.network.models.LoginDetails;
import com.norvivel.app.network.models.Schedule;
import com.norvivel.app.network.models.Schools;
import com.norvivel.app.network.models.Slides;
import com.norvivel.app.network.models.Subjects;
import com.norvivel.app.network.models.Tasks;
import com.norvivel.app.network.models.TeamMembers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Manager {

    /**
     * Retrofit resolves a path with a leading slash against the host root and drops any path in
     * the base URL, while a path without one is appended to the base URL's path.
     */
    String VALIDATE_STUDENT = "/students/validateStudent";
    String GET_ATTENDANCE = "attendance/all";
    /**
     * GET_EXAM and GET_SCHEDULE hold the same path, so getExams and getExamSchedule reach one
     * endpoint.
     */
    String GET_EXAM = "schedule/get";
    String GET_SCHEDULE = "schedule/get";
    String GET_ALL_CLASSES = "class/getClassByIds";
    String GET_TASKS = "task/get";
    String GET_TEAM_MEMBERS = "team/all";
    String FETCH_SCHOOL = "school/{school_uuid}";
    String GET_BOOKS = "/books/get";
    String GET_GALLERY = "gallery/get";
    String GET_FACILITIES = "/school/get/facilites";
    String GET_FACULTY = "/teacher/all/{uuid}";
    String GET_SLIDES = "school/get/slides/{school_uuid}";


    interface Login{
        /**
         * Posts the uuid as one form field and decodes the reply into the school and student of
         * LoginDetails.
         */
        @FormUrlEncoded
        @POST(VALIDATE_STUDENT)
        RetrofitCall<LoginDetails> validateStudent(@Field("uuid") String uuid);
    }

    interface StudentInformationCenter{
        /**
         * Each map entry becomes a form field; Retrofit rejects a field map with a null key or
         * value.
         */
        @FormUrlEncoded
        @POST(GET_ATTENDANCE)
        RetrofitCall<List<Attendance>> getAttendance(@FieldMap HashMap<String, String> fieldMap);

        @FormUrlEncoded
        @POST(GET_EXAM)
        RetrofitCall<List<Schedule>> getExams(@FieldMap Map<String, String> fieldMap);

        @FormUrlEncoded
        @POST(GET_TASKS)
        RetrofitCall<List<Tasks>> getTasks(@FieldMap Map<String, String> fieldMap);

        /**
         * Puts the uuid into the path and decodes a Faculty wrapper holding a total and the
         * teacher list.
         */
        @GET(GET_FACULTY)
        RetrofitCall<Faculty> getFaculty(@Path("uuid") String uuid);

        @FormUrlEncoded
        @POST(GET_BOOKS)
        RetrofitCall<List<Books>> getBooks(@Field("school_uuid") String uuid);

    }

    interface Home{
        /**
         * Object values are turned into form strings by Retrofit's string converter, which by
         * default calls toString.
         */
        @FormUrlEncoded
        @POST(GET_ALL_CLASSES)
        RetrofitCall<List<Subjects>> getAllClasses(@FieldMap Map<String, Object> fieldMap);

        @FormUrlEncoded
        @POST(GET_SCHEDULE)
        RetrofitCall<List<Schedule>> getExamSchedule(@FieldMap Map<String, String> fieldMap);

        @FormUrlEncoded
        @POST(GET_TEAM_MEMBERS)
        RetrofitCall<List<TeamMembers>> getTeamMembers(@FieldMap Map<String, String> fieldMap);

        /**
         * Same URL as getWithinSchool; this one decodes the reply as a bare School object.
         */
        @GET(FETCH_SCHOOL)
        RetrofitCall<Schools.School> getSchool(@Path("school_uuid") String uuid);

        /**
         * Decodes the same reply as a Schools wrapper, whose School sits under the schools key.
         */
        @GET(FETCH_SCHOOL)
        RetrofitCall<Schools> getWithinSchool(@Path("school_uuid") String uuid);

        /**
         * The uuid goes into the query string, as in ?uuid=value.
         */
        @GET(GET_FACILITIES)
        RetrofitCall<List<Facility>> getFacilities(@Query("uuid") String uuid);

        @FormUrlEncoded
        @POST(GET_GALLERY)
        RetrofitCall<List<Gallery>> getGallery(@Field("school_uuid") String uuid);

        /**
         * Returns the school's slides, each with an id, school uuid and image path.
         */
        @GET(GET_SLIDES)
        RetrofitCall<List<Slides>> getSchoolSlides(@Path("school_uuid") String uuid);

    }
}
