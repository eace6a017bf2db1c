/*
 * Binds the home-screen menu items, each a name and a drawable, into a RecyclerView and reports
 * clicks through OnItemClickListener. A click passes on the item's own byte position field rather
 * than its adapter index. The listener can therefore switch on a fixed menu constant whatever
 * order the list is in.
 */
package com.norvivel.app.user.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivel.app.user.R;
import com.norvivel.app.user.common.HomeItem;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    private final Context mContext;
    /**
     * Held by reference; the adapter only reads it.
     */
    private final List<HomeItem> list;
    private OnItemClickListener mOnItemClickListener;

    public HomeAdapter(Context context, List<HomeItem> list) {
        mContext = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_layout, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        HomeItem homeItem = list.get(position);
        holder.textViewItemName.setText(homeItem.name);
        // homeItem.image is a drawable resource id, resolved against the adapter's context.
        holder.imageViewIcon.setImageDrawable(ContextCompat.getDrawable(mContext, homeItem.image));
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Receives the clicked HomeItem's position field, not the row index.
     */
    public interface OnItemClickListener {
        void onItemClicked(byte position);
    }

    /*
    * ViewHolder of the RecyclerView
    * */
    protected class HomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView imageViewIcon;
        AppCompatTextView textViewItemName;

        public HomeViewHolder(View itemView) {
            super(itemView);

            imageViewIcon = itemView.findViewById(R.id.imageViewIcon);
            textViewItemName = itemView.findViewById(R.id.textViewItemName);

            // The whole row is clickable, with the holder itself as the listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while an item is being removed or before layout, so clicks
            // at that moment are dropped. Clicks are also ignored when no listener has been set.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(list.get(getAdapterPosition()).position);
                }
            }
        }
    }


}
