/*
 * Binds TeamMembers entries to rows that show a round photo, the member's name and the
 * designation. The adapter stores the caller's list reference, so the owner changes that list and
 * then calls notifyDataSetChanged to refresh the rows.
 */
package com.norvivel.app.user.home.tabs;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivel.app.network.models.TeamMembers;
import com.norvivel.app.user.R;
import com.norvivel.app.util.glide.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeamMembersAdapter extends RecyclerView.Adapter<TeamMembersAdapter.ViewHolder> {

    private List<TeamMembers> mList;
    private Context mContext;

    /**
     * The list may be null; getItemCount then reports zero rows.
     */
    public TeamMembersAdapter(List<TeamMembers> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public TeamMembersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params, while
        // RecyclerView itself attaches the row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_faculty_members, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeamMembersAdapter.ViewHolder holder, int position) {
        TeamMembers item = mList.get(position);
        // Each row gets the member's image URL with the placeholder drawable.
        ImageUtil.loadFromUrl(mContext, holder.circleImageView, item.image
                , R.drawable.placeholder);
        holder.textViewName.setText(item.name);
        holder.textViewDesignation.setText(item.designation);

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * The three views are looked up once, when the holder is created, so binding a recycled row
     * does not search the view tree again.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected CircleImageView circleImageView;
        protected AppCompatTextView textViewName;
        protected AppCompatTextView textViewDesignation;

        public ViewHolder(View itemView) {
            super(itemView);

            circleImageView = itemView.findViewById(R.id.imageViewFaculty);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewDesignation = itemView.findViewById(R.id.textViewDesignation);
        }
    }
}
