/*
 * Lists the marks of one exam, one row for each ExamScore.Marks, showing the subject's class name
 * next to the out-of and secured marks. A row's subject name is found by looking up the mark's
 * subject_pk in the subjects list given at construction. Both lists therefore have to be filled
 * before rows are bound.
 */
package com.norvivel.app.user.sic.score;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvivel.app.network.models.Subjects;
import com.norvivel.app.user.R;
import com.norvivel.app.user.db.ExamScore;

import java.util.List;

public class ScoreDetailsAdapter extends RecyclerView.Adapter<ScoreDetailsAdapter.CustomViewHolder> {
    private final LayoutInflater inflater;
    private Context context;
    private List<ExamScore.Marks> markses;
    private List<Subjects> subjectsList;

    public ScoreDetailsAdapter(Context context, List<ExamScore.Marks> markses, List<Subjects> subjectList) {
        this.context = context;
        this.markses = markses;
        this.subjectsList = subjectList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CustomViewHolder(inflater.inflate(R.layout.inner_score_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        ExamScore.Marks score = markses.get(i);
        // A temporary Subjects carrying only pk serves as the search key for indexOf. Which
        // subject is found therefore depends on how Subjects defines equals, and the row shows the
        // className of that subject.
        Subjects subjects = new Subjects();
        subjects.pk = score.subject_pk;
        customViewHolder.subjectName.setText(subjectsList.get(subjectsList.indexOf(subjects)).className);
        // Both mark values are passed to the views as they are stored in Marks, with no
        // formatting.
        customViewHolder.marksOutOf.setText(score.outOfMarks);
        customViewHolder.marksSecured.setText(score.totalMarks);
    }

    @Override
    public int getItemCount() {
        return markses.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private final TextView subjectName;
        private final TextView marksOutOf;
        private final TextView marksSecured;

        public CustomViewHolder(View itemView) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.subjectName);
            marksOutOf = itemView.findViewById(R.id.marksOutOf);
            marksSecured = itemView.findViewById(R.id.marksSecured);
        }
    }
}
