/*
 * Shows schedule names in a RecyclerView, colours the row whose id matches activeId, and passes
 * taps to an ExamsClickListener. Two lists are kept: tempList is the full set that filtering reads
 * from, seeded in the constructor and replaced by setFilter, while mList is the shown list, which
 * filter rewrites in place. mList is the very list object the caller passed in, so filtering also
 * changes that caller's list. setActiveId and a tap on the highlighted row both change
 * highlighting and rebind every row.
 */
package com.norvivel.app.user.sic.score;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivel.app.network.models.Schedule;
import com.norvivel.app.user.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExamsAdapter extends RecyclerView.Adapter<ExamsAdapter.ViewHolder> {
    private static final String TAG = "FILTER";
    /**
     * One single-thread executor is shared by all adapter instances, so filter requests run one at
     * a time in the order they were submitted.
     */
    private static final Executor FILTER_THREAD = Executors.newSingleThreadExecutor();
    private final Context mContext;
    private final LayoutInflater inflater;
    private final ExamsClickListener mExamsClickListener;
    private List<Schedule> mList;
    /**
     * Separate source list for filter, so that clearing mList during filtering does not lose the
     * unfiltered schedules.
     */
    private List<Schedule> tempList = new ArrayList<>();
    private String activeId;

    /**
     * A new activeId can change the colour of any row, so the whole list is rebound rather than
     * one item.
     */
    public void setActiveId(String activeId) {
        this.activeId = activeId;
        notifyDataSetChanged();
    }

    public ExamsAdapter(Context context, List<Schedule> examsList, String activeId, ExamsClickListener mExamsClickListener) {
        this.mContext = context;
        this.mList = examsList;
        // Copies the starting schedules into tempList, while mList stays the same object the
        // caller passed.
        tempList.addAll(mList);
        this.activeId = activeId;
        this.inflater = LayoutInflater.from(context);
        this.mExamsClickListener = mExamsClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.inner_exam_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Schedule model = mList.get(position);
        holder.textView.setText(mList.get(position).name);
        // A row can be highlighted only when activeId is non-empty, and the match ignores case, so
        // an activeId of "A1" highlights a schedule with id "a1". Every branch sets a colour
        // because a recycled holder keeps the colour from its last row.
        if (!TextUtils.isEmpty(activeId)) {
            if (model.id.equalsIgnoreCase(activeId)) {
                holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.retry_button_bg));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AppCompatTextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textViewExamName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs while the adapter is being refreshed and the holder has no
            // current position; such taps are ignored, as are taps when no listener was given.
            if (getAdapterPosition() != RecyclerView.NO_POSITION && mExamsClickListener != null) {
                mExamsClickListener.onItemClicked(mList.get(getAdapterPosition()));
                // setting active state
                if (!TextUtils.isEmpty(activeId)) {
                    Schedule model = mList.get(getAdapterPosition());
                    // Tapping the highlighted row clears activeId, so after the refresh no row is
                    // highlighted. Tapping any other row leaves activeId unchanged but still
                    // rebinds the list.
                    if (model.id.equalsIgnoreCase(activeId)) {
                        activeId = "";
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Matching runs off the main thread, one filter after another, into a list of its own; the
     * shown list is replaced, and the emptiness report and refresh made, back on the main thread,
     * so mContext must be an Activity. Empty or null text restores every schedule. Otherwise a
     * schedule is kept only on an exact case-insensitive subject match, so "math" keeps "Math" but
     * not "Mathematics".
     */
    public void filter(final String text) {
        FILTER_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                final List<Schedule> filtered = new ArrayList<>();

                Log.e(TAG, "text " + text);
                if (TextUtils.isEmpty(text)) {
                    filtered.addAll(tempList);
                } else {
                    // New search
                    for (Schedule e : tempList) {
                        // keep exams whose subject matches the text
                        Log.e(TAG, "run: subject name" + e.subject);
                        // An exception from one schedule, such as a null subject, is printed and
                        // that schedule is skipped, so matching goes on with the rest.
                        try {
                            if (e.subject.equalsIgnoreCase(text)) {
                                filtered.add(e);
                            }
                        } catch (Exception es) {
                            es.printStackTrace();
                        }
                    }
                }
                // notify data changed
                Log.e(TAG, "run: " + filtered.size());
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mList is replaced on the main thread, the thread the RecyclerView reads
                        // it on, and only after matching on the executor is complete.
                        mList.clear();
                        mList.addAll(filtered);
                        if (mList.isEmpty()) {
                            // Unlike onClick, this call has no null check, so filter needs a
                            // listener to have been supplied.
                            mExamsClickListener.isEmptyScoreList(true);
                        } else {
                            mExamsClickListener.isEmptyScoreList(false);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Replaces only the source set; the shown list stays as it is until the next filter call. For
     * example, setFilter followed by filter("") shows every new schedule.
     */
    public void setFilter(List<Schedule> temp) {
        tempList.clear();
        tempList.addAll(temp);
    }


    /**
     * The host supplies this to receive taps and to learn whether a filter left the list empty.
     */
    public interface ExamsClickListener {
        void onItemClicked(Schedule schedule);

        void isEmptyScoreList(boolean isEmpty);
    }
}
