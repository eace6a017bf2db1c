/*
 * Binds faculty records into RecyclerView rows that show a name, a profile image, a
 * comma-separated list of subject names, an email and a call button. The adapter keeps the list it
 * is given rather than a copy, so FacultyFragment can refill that list and call
 * notifyDataSetChanged. Subject names come from matching each faculty's subject ids, ignoring
 * case, against the subject lookup list. Tapping the call icon opens the dialer with that row's
 * phone number.
 */
package com.norvivel.app.user.sic.faculty;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivel.app.network.models.Faculty;
import com.norvivel.app.network.models.Subjects;
import com.norvivel.app.user.R;
import com.norvivel.app.util.StringUtil;
import com.norvivel.app.util.glide.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FacultyAdapter extends RecyclerView.Adapter<FacultyAdapter.ViewHolder> {

    private static final String TAG = "FacultyAdapter";
    /**
     * The same list object FacultyFragment owns; it is cleared and refilled there, and every bind
     * and click reads from it.
     */
    private final List<Faculty.FacultyDetails> mList;
    private final Context mContext;
    /**
     * Lookup table for subjects: an entry's id is compared with a faculty's subject ids, and its
     * name is what gets shown.
     */
    public List<Subjects.SubjectDetails> subjectModelList = new ArrayList<>();

    public FacultyAdapter(Context context, List<Faculty.FacultyDetails> list, List<Subjects.SubjectDetails> subjectModelList) {

        this.mList = list;
        this.mContext = context;
        this.subjectModelList = subjectModelList;
        Log.e(TAG, "FacultyAdapter: " + subjectModelList);
    }

    @Override
    public FacultyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_faculty, parent, false);
        return new FacultyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FacultyAdapter.ViewHolder holder, int position) {

        Faculty.FacultyDetails facultyDetails = mList.get(position);
        holder.textViewName.setText(facultyDetails.firstName);
        ImageUtil.loadFromUrl(mContext, holder.imageView, facultyDetails.profileImg, R.drawable.placeholder);
        StringBuilder stringBuilder = new StringBuilder();
        // Counts the names appended so far, so the ", " separator goes only between names; ids
        // matching names A and B give "A, B".
        int index = 0;
        if (facultyDetails.subjects != null && facultyDetails.subjects.size() > 0) {
            holder.textViewSubjects.setVisibility(View.VISIBLE);
            for (int i = 0; i < facultyDetails.subjects.size(); i++) {
                // For each of the faculty's subject ids, the whole lookup list is scanned, so
                // names follow the faculty's id order. An id with no match adds nothing, and an id
                // matching two entries adds both names.
                for (int j = 0; j < subjectModelList.size(); j++) {
                    if (facultyDetails.subjects.get(i).equalsIgnoreCase(subjectModelList.get(j).id)) {
                        if (index != 0) {
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(subjectModelList.get(j).name);
                        index++;
                    }
                }
            }
        } else {
            // INVISIBLE rather than GONE, so the row keeps its space.
            holder.textViewSubjects.setVisibility(View.INVISIBLE);
        }
        // Set on every bind, even when empty, because recycled rows would otherwise keep the
        // previous faculty's subjects.
        holder.textViewSubjectName.setText(stringBuilder);
        if (StringUtil.isNotEmpty(facultyDetails.email)) {
            holder.textViewEmail.setText(facultyDetails.email);
            holder.textViewEmail.setVisibility(View.VISIBLE);
        } else {
            holder.textViewEmail.setVisibility(View.INVISIBLE);
        }

        if (StringUtil.isNotEmpty(facultyDetails.phone)) {
            holder.imageViewCall.setVisibility(View.VISIBLE);
        } else {
            // The icon is only visible when a phone number is present, so a tap normally has a
            // number to dial.
            holder.imageViewCall.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Not static, so onClick can reach mList and mContext.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final AppCompatTextView textViewName;
        private final AppCompatTextView textViewSubjects;
        private final AppCompatTextView textViewSubjectName;
        private final AppCompatTextView textViewEmail;
        private final AppCompatImageView imageViewCall;
        private final CircleImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewName = itemView.findViewById(R.id.textViewName);
            textViewSubjects = itemView.findViewById(R.id.textViewSubjects);
            textViewSubjectName = itemView.findViewById(R.id.textViewSubjectName);
            imageViewCall = itemView.findViewById(R.id.imageViewCall);
            textViewEmail = itemView.findViewById(R.id.textViewEmail);
            imageView = itemView.findViewById(R.id.imageViewFaculty);
            imageViewCall.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or the data
            // has changed before layout; the guard keeps mList.get from being called with -1.
            if (v.getId() == R.id.imageViewCall && getAdapterPosition() != RecyclerView.NO_POSITION) {
                Uri number = Uri.parse("tel:" + mList.get(getAdapterPosition()).phone);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                mContext.startActivity(callIntent);
            }
        }
    }
}
