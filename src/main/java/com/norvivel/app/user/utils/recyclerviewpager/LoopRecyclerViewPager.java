package com.norvivel.app.user.utils.recyclerviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A horizontal pager, one page per fling, that loops: its adapter repeats the given adapter's
 * pages end to end, so paging past the last page shows the first again. While auto play runs it
 * moves one page forward every few seconds.
 */
public class LoopRecyclerViewPager extends RecyclerView {
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            int position = getCurrentPosition();
            if (position != NO_POSITION && mLoopAdapter.getItemCount() > 1) {
                smoothScrollToPosition(position + 1);
            }
            mHandler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };
    private PagerSnapHelper mSnapHelper;
    private LoopAdapter mLoopAdapter;

    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    public LoopRecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays the pages out in a horizontal row and snaps each scroll or fling to a single page.
     */
    public void setupFling(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        if (mSnapHelper == null) {
            mSnapHelper = new PagerSnapHelper();
            mSnapHelper.attachToRecyclerView(this);
        }
    }

    /**
     * Shows the adapter's pages in a loop, starting at its first page.
     */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(mLoopAdapter);
        scrollToFirstPage();
    }

    /**
     * Call after the wrapped adapter's data changed. The pager goes back to the first page.
     */
    public void notifyDataSetChanged() {
        if (mLoopAdapter != null) {
            mLoopAdapter.notifyDataSetChanged();
            scrollToFirstPage();
        }
    }

    /**
     * Moves one page forward every few seconds until stopAutoPlay. Runs on the main thread.
     */
    public void startAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayRunnable);
        if (mLoopAdapter != null) {
            mHandler.postDelayed(mAutoPlayRunnable, AUTO_PLAY_INTERVAL);
        }
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayRunnable);
    }

    /**
     * Starts in the middle of the looped range, at a copy of the first page, so the user can page
     * either way.
     */
    private void scrollToFirstPage() {
        if (mLoopAdapter == null) {
            return;
        }
        int realCount = mLoopAdapter.getRealCount();
        if (realCount > 1) {
            int middle = mLoopAdapter.getItemCount() / 2;
            scrollToPosition(middle - middle % realCount);
        } else {
            scrollToPosition(0);
        }
    }

    /**
     * The adapter position of the page in view, or NO_POSITION before layout.
     */
    private int getCurrentPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return NO_POSITION;
        }
        View snapView = mSnapHelper != null ? mSnapHelper.findSnapView(layoutManager) : null;
        if (snapView != null) {
            return layoutManager.getPosition(snapView);
        }
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return NO_POSITION;
    }

    /**
     * Repeats the wrapped adapter's items: position p shows item p % real count. With one item or
     * none nothing repeats.
     */
    @SuppressWarnings("unchecked")
    private static class LoopAdapter extends Adapter<ViewHolder> {
        private final Adapter mAdapter;

        LoopAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        int getRealCount() {
            return mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            int realCount = getRealCount();
            return realCount > 1 ? Integer.MAX_VALUE : realCount;
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position % getRealCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            mAdapter.onBindViewHolder(holder, position % getRealCount());
        }
    }
}
