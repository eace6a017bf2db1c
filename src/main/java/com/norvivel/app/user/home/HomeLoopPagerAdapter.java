/*
 * Feeds slide images to the looping pager on the home screen. It reads the same list that
 * HomeFragment refills and never changes that list itself. Each bind loads the slide's path into
 * the image view while its progress bar is shown.
 */
package com.norvivel.app.user.home;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.norvivel.app.network.models.Slides;
import com.norvivel.app.user.R;
import com.norvivel.app.util.glide.ImageUtil;

import java.util.ArrayList;

class HomeLoopPagerAdapter extends RecyclerView.Adapter<HomeLoopPagerAdapter.LoopViewHolder> {
    private final Context mContext;
    private final ArrayList<Slides> mList;

    public HomeLoopPagerAdapter(Context context, ArrayList<Slides> pagerImagesList) {
        mContext = context;
        mList = pagerImagesList;
    }

    @Override
    public HomeLoopPagerAdapter.LoopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_loop_pager, parent, false);
        return new HomeLoopPagerAdapter.LoopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeLoopPagerAdapter.LoopViewHolder holder, int position) {
        // If the image fails to load, the ic_error_unkown drawable is shown instead.
        ImageUtil.loadWithProgressBar(mContext, holder.imageView, mList.get(position).path, holder.progressBar, R.drawable.ic_error_unkown);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the image view and progress bar, looked up once for each inflated row.
     */
    protected static class LoopViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imageView;
        private final ProgressBar progressBar;

        public LoopViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
