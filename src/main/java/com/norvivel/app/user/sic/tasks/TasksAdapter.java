/*
 * Renders tasks as list rows, each with a file-type icon or image, the task text and formatted
 * creation and due dates, and highlights the row whose id equals idActive. Tapping a row or its
 * icon opens the task dialog, and the highlight is cleared when the tapped task is the highlighted
 * one. setIdActive lets the owner change the highlighted task and redraws all rows.
 */
package com.norvivel.app.user.sic.tasks;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvivel.app.network.models.Tasks;
import com.norvivel.app.user.R;
import com.norvivel.app.user.utils.UserUtils;
import com.norvivel.app.util.Utils;
import com.norvivel.app.util.glide.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class TasksAdapter extends RecyclerView.Adapter<TasksAdapter.ViewHolder> {
    private final SimpleDateFormat formatInto;
    private final Context mContext;
    private final SimpleDateFormat sdf;
    /**
     * Held by reference. getItemCount treats a null list as empty.
     */
    private List<Tasks> mList;
    /**
     * Id of the task to highlight. A null or empty value means no row is highlighted.
     */
    private String idActive;

    public TasksAdapter(Context context, List<Tasks> list, String idActive) {
        mContext = context;
        mList = list;
        this.idActive = idActive;
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatInto = new SimpleDateFormat("d MMM yyyy hh:mm a");
    }

    @Override
    public TasksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tasks, parent, false));
    }

    @Override
    public void onBindViewHolder(TasksAdapter.ViewHolder holder, int position) {
        Tasks task = mList.get(position);
        holder.textView.setText(task.taskDetail);

        // Every branch sets both colours, because a recycled holder keeps the tint and text colour
        // of the row it showed before.
        if (!TextUtils.isEmpty(idActive)) {
            if (task.id.equalsIgnoreCase(idActive)) {
                holder.imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.retry_button_bg));
                holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.retry_button_bg));
            } else {
                holder.imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.black));
                holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }
        } else {
            holder.imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.black));
            holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }

        if (!TextUtils.isEmpty(task.img)) {
            // Takes the text after the last dot: for example, "notes.PDF" gives "PDF". With no
            // dot, lastIndexOf returns -1, so the whole string is compared.
            String typeOfFile = task.img.substring(task.img.lastIndexOf(".") + 1);
            // Comparisons ignore case. pdf, doc/docx, txt and the four Excel extensions map to
            // bundled icons. Anything else, such as jpg, is loaded from the URL through ImageUtil
            // with ic_assignments_icn passed along.
            if (typeOfFile.equalsIgnoreCase("pdf"))
                holder.imageView.setImageResource(R.drawable.pdf_icon);
            else if (typeOfFile.equalsIgnoreCase("doc") || typeOfFile.equalsIgnoreCase("docx"))
                holder.imageView.setImageResource(R.drawable.doc_icon);
            else if (typeOfFile.equalsIgnoreCase("txt"))
                holder.imageView.setImageResource(R.drawable.txt_icon);
            else if (typeOfFile.equalsIgnoreCase("xlsx") || typeOfFile.equalsIgnoreCase("xlsm") || typeOfFile.equalsIgnoreCase("xltx") || typeOfFile.equalsIgnoreCase("xltm"))
                holder.imageView.setImageResource(R.drawable.excel_icon);
            else
                ImageUtil.loadFromUrl(mContext, holder.imageView, task.img, R.drawable.ic_assignments_icn);
        } else {
            // Cancels any load Glide still has pending for this recycled view before the image is
            // cleared, so a late result meant for an earlier row does not land here.
            Glide.clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        // When Utils.parse returns null for either date, "NA" is shown instead.
        String dueDate = Utils.parse(task.date);
        String createdDate = Utils.parse(task.creationDate);
        holder.submitDate.setText(dueDate == null ? "NA" : dueDate);
        holder.taskDate.setText(createdDate == null ? "NA" : createdDate);

    }

    @Override
    public int getItemCount() {
        return (mList == null ? 0 : mList.size());
    }

    /**
     * Redraws every row, because both the old and the new highlighted row may need recolouring.
     */
    public void setIdActive(String idActive) {
        this.idActive = idActive;
        notifyDataSetChanged();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AppCompatImageView imageView;
        private final AppCompatTextView textView;
        private final TextView taskDate;
        private final TextView submitDate;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            taskDate = itemView.findViewById(R.id.creationDate);
            submitDate = itemView.findViewById(R.id.submitDate);
            // The row and the icon share this listener, so a tap on the icon also opens the task.
            itemView.setOnClickListener(this);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder no longer maps to an item, for example while its row is
            // being removed, so the click is ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                Tasks task = mList.get(getAdapterPosition());
                if (task != null) {
                    UserUtils.showTaskDialog(mContext, task);
                    // Tapping the highlighted task clears idActive. Any tap while a highlight
                    // exists redraws all rows.
                    if (!TextUtils.isEmpty(idActive)) {
                        if (task.id.equalsIgnoreCase(idActive)) {
                            idActive = "";
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
