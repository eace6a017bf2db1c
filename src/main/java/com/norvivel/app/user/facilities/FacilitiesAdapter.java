/*
 * Binds each Facility in the given list to a facility_item row, setting the name text and loading
 * the picture from path through ImageUtil with a placeholder. onCreateViewHolder inflates a row
 * and its ViewHolder looks up the two views once; onBindViewHolder fills them for each position as
 * rows scroll in.
 */
package com.norvivel.app.user.facilities;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivel.app.network.models.Facility;
import com.norvivel.app.user.R;
import com.norvivel.app.util.glide.ImageUtil;

import java.util.List;

/**
 * Lists each facility's picture and name. It keeps the caller's list as given, so items added to
 * that list show after a notify call.
 */
public class FacilitiesAdapter extends RecyclerView.Adapter<FacilitiesAdapter.ViewHolder> {

    private final Context mContext;
    private final List<Facility> mList;

    public FacilitiesAdapter(Context context, List<Facility> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the RecyclerView adds the row itself, while passing the parent
        // lets the layout's own layout params apply.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.facility_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Facility facility = mList.get(position);
        holder.facilityName.setText(facility.name);
        // Holders are reused for other positions, so the picture is loaded on every bind to
        // replace the one left from the previous facility.
        ImageUtil.loadFromUrl(mContext, holder.facilityImage, facility.path, R.drawable.placeholder);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView facilityName;
        private final AppCompatImageView facilityImage;

        public ViewHolder(View itemView) {
            super(itemView);
            facilityName = itemView.findViewById(R.id.facilityName);
            facilityImage = itemView.findViewById(R.id.facilityImage);
        }
    }
}
