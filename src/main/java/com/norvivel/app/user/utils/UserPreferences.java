package com.norvivel.app.user.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvivel.app.network.models.Schools;
import com.norvivel.app.network.models.Slides;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.network.models.Subjects;

import org.json.JSONArray;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The logged-in user's details (student, school, slides, class subjects and the logged-in flag),
 * kept as JSON in SharedPreferences so they survive a restart. Getters return null for what was
 * never stored.
 */
public class UserPreferences {

    private static final String PREFERENCES_NAME = "user_preferences";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_SCHOOL = "school";
    private static final String KEY_STUDENT = "student";
    private static final String KEY_SLIDES = "slides";
    private static final String KEY_SUBJECTS = "subjects";
    private static final String KEY_SUBJECTS_JSON = "subjects_json";

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private UserPreferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Bound to the context's application; AppController keeps the one the app uses, so no static
     * copy outlives that application.
     */
    public static UserPreferences getInstance(Context context) {
        return new UserPreferences(context);
    }

    public boolean isLoggedIn() {
        return mPreferences.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        mPreferences.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public Schools.School getSchool() {
        return read(KEY_SCHOOL, Schools.School.class);
    }

    public void setSchool(Schools.School school) {
        write(KEY_SCHOOL, school);
    }

    public Student getStudent() {
        return read(KEY_STUDENT, Student.class);
    }

    public void setStudent(Student student) {
        write(KEY_STUDENT, student);
    }

    public List<Slides> getSlides() {
        return read(KEY_SLIDES, new TypeToken<List<Slides>>() {
        }.getType());
    }

    public void setSlides(List<Slides> slides) {
        write(KEY_SLIDES, slides);
    }

    /**
     * The student's class with its subjects, as fetched through SubjectsApi.
     */
    public Subjects getSubjects() {
        return read(KEY_SUBJECTS, Subjects.class);
    }

    public void setSubjects(Subjects subjects) {
        write(KEY_SUBJECTS, subjects);
    }

    /**
     * The "subjects" array of the student's class as fetched through Volley, read back by
     * {@link #getSubjectsArray()}.
     */
    public void setSubjectsJson(JSONArray subjects) {
        mPreferences.edit().putString(KEY_SUBJECTS_JSON, subjects.toString()).apply();
    }

    public List<Subjects.SubjectDetails> getSubjectsArray() {
        return read(KEY_SUBJECTS_JSON, new TypeToken<List<Subjects.SubjectDetails>>() {
        }.getType());
    }

    /**
     * Forgets everything, the logged-in flag included (log out).
     */
    public void clear() {
        mPreferences.edit().clear().apply();
    }

    private <T> T read(String key, Type type) {
        String json = mPreferences.getString(key, null);
        return json == null ? null : mGson.<T>fromJson(json, type);
    }

    private void write(String key, Object value) {
        mPreferences.edit().putString(key, mGson.toJson(value)).apply();
    }
}
