/*
 * Binds each Gallery's path to a thumbnail in gallery_thumbnail rows and supplies
 * RecyclerTouchListener, which a RecyclerView takes as an item touch listener. That listener feeds
 * intercepted events to a GestureDetector. A single tap-up makes onInterceptTouchEvent report
 * onClick for the row under the finger, and a long press reports onLongClick from the detector's
 * own callback. Both find the row from the event's coordinates and make no call for touches that
 * miss a row or land on one with no adapter position.
 */
package com.norvivel.app.user.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvivel.app.network.models.Gallery;
import com.norvivel.app.user.R;
import com.norvivel.app.util.glide.ImageUtil;

import java.util.List;

/**
 * Grid of the gallery's pictures. It keeps the caller's list as given, so items added to that
 * list show after a notify call. Taps are reported through RecyclerTouchListener.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private final Context mContext;
    private final List<Gallery> mList;

    public GalleryAdapter(Context context, List<Gallery> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.gallery_thumbnail, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are reused, so every bind loads the picture for the current position.
        ImageUtil.loadFromUrl(mContext, holder.thumbnail, mList.get(position).path, R.drawable.placeholder);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns taps and long presses on a row of the RecyclerView into ClickListener calls with the
     * row's view and adapter position. It never consumes the touch, so scrolling still works.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector mGestureDetector;
        private final ClickListener mClickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            mClickListener = clickListener;
            // Returning true here makes the detector's onTouchEvent return true for a tap's up
            // event, which is how onInterceptTouchEvent tells a tap apart from other events.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press arrives later from the detector, not with an intercepted
                    // event, so the row is found again from the press's coordinates.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && mClickListener != null) {
                        int position = recyclerView.getChildAdapterPosition(child);
                        // NO_POSITION is reported for a row whose adapter position is unknown,
                        // such as one being removed; such rows get no call.
                        if (position != RecyclerView.NO_POSITION) {
                            mClickListener.onLongClick(child, position);
                        }
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector runs only after a row and a listener have been found, and only a tap-up
            // it reports as true leads to onClick with that row's position.
            if (child != null && mClickListener != null && mGestureDetector.onTouchEvent(e)) {
                int position = rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    mClickListener.onClick(child, position);
                }
            }
            return false;
        }

        /**
         * Empty, because RecyclerView sends events here only after onInterceptTouchEvent returns
         * true, which never happens.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
