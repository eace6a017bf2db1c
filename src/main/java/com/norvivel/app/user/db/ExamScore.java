package com.norvivel.app.user.db;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

/**
 * Holds one exam's name with its marks, one per subject. toString prints the name, then a newline,
 * then the marks.
 */
public class ExamScore {

    public String examName;
    public List<Marks> markses;

    @Override
    public String toString() {
        return examName + "\n" + markses;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the exam name, ignoring case, so two scores with different
        // marks still compare equal.
        return (((ExamScore) obj).examName.equalsIgnoreCase(this.examName));

    }

    @Override
    public int hashCode() {
        // Follows equals: the exam name, ignoring case.
        return examName.toLowerCase(Locale.ROOT).hashCode();
    }

    public static class Marks {

        public String subject;

        @SerializedName("exam")
        public String exam;

        @SerializedName("eaxm_date")
        public String examDate;

        @SerializedName("out_of_marks")
        public String outOfMarks;

        @SerializedName("total_marks")
        public String totalMarks;

        public String subject_pk;

        @Override
        public String toString() {
            return outOfMarks + "  " + totalMarks + "  " + subject_pk;
        }
    }
}
