/*
 * Shows a list of Schedule rows, each with a name and two dates formatted by Utils.parse. A row
 * whose id matches idActive, ignoring case, has its name drawn in a highlight colour, and every
 * other row is black. Tapping a row opens a schedule dialog, and if that row was the highlighted
 * one, idActive is cleared and all rows are redrawn. The list is the caller's own instance, so the
 * owning fragment changes its contents and then calls notifyDataSetChanged.
 */
package com.norvivel.app.user.schedule;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvivel.app.network.models.Schedule;
import com.norvivel.app.user.R;
import com.norvivel.app.user.utils.UserUtils;
import com.norvivel.app.util.Utils;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {

    private static final String TAG = "ScheduleAdapter";

    private final Context mContext;
    private String idActive;
    /**
     * Stored as given, not copied, so changes the caller makes appear after a
     * notifyDataSetChanged.
     */
    private List<Schedule> mList;

    public ScheduleAdapter(Context context, List<Schedule> list, String id) {
        this.mContext = context;
        this.mList = list;
        this.idActive = id;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_exam_layout, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Every row is redrawn because the old highlighted row and the new one can both change colour.
     */
    public void setIdActive(String id) {
        idActive = id;
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Schedule schedule = mList.get(position);
        holder.textViewExamName.setText(mList.get(position).name);

        // A null or empty idActive means no row is highlighted.
        if (!TextUtils.isEmpty(idActive)) {

            // Black is set in every branch because a recycled holder may still carry the highlight
            // colour from an earlier row. For example, idActive "ab12" highlights a row with id
            // "AB12".
            if (schedule.id.equalsIgnoreCase(idActive)) {
                holder.textViewExamName.setTextColor(ContextCompat.getColor(mContext, R.color.retry_button_bg));
            } else {
                holder.textViewExamName.setTextColor(ContextCompat.getColor(mContext, R.color.black));

            }
        } else {
            holder.textViewExamName.setTextColor(ContextCompat.getColor(mContext, R.color.black));

        }

        holder.creationDate.setText(Utils.parse(schedule.createdDate));
        holder.submitDate.setText(Utils.parse(schedule.date));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView textViewExamName;
        private final TextView creationDate;
        private final TextView submitDate;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewExamName = itemView.findViewById(R.id.textViewExamName);
            creationDate = itemView.findViewById(R.id.creationDate);
            submitDate = itemView.findViewById(R.id.submitDate);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is being removed or is not laid out yet. Such taps are
            // ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                Schedule schedule = mList.get(getAdapterPosition());
                UserUtils.showScheduleDialog(mContext, schedule);
                if (!TextUtils.isEmpty(idActive)) {
                    // Only a tap on the highlighted row clears it. A tap on another row keeps
                    // idActive but still triggers a redraw.
                    if (mList.get(getAdapterPosition()).id.equalsIgnoreCase(idActive)) idActive = "";
                    notifyDataSetChanged();
                }
            }
        }
    }
}
