/*
 * Binds a list of Books to grid cells, showing each cover image and name. The adapter keeps the
 * list instance it is given, so the owning fragment changes that list in place and then calls
 * notifyDataSetChanged to redraw the grid.
 */
package com.norvivel.app.user.sic.stationary;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivel.app.network.models.Books;
import com.norvivel.app.user.R;
import com.norvivel.app.util.glide.ImageUtil;

import java.util.List;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.ViewHolder> {

    /**
     * Held by reference. Its size drives getItemCount, and each binding position indexes straight
     * into it.
     */
    private final List<Books> mList;
    private final Context mContext;

    public BooksAdapter(Context context, List<Books> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_books, viewGroup, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Books item = mList.get(position);
        // Passes R.drawable.placeholder to ImageUtil along with the cover URL held in item.cover.
        ImageUtil.loadFromUrl(mContext, holder.bookImage, item.cover, R.drawable.placeholder);
        holder.bookTitle.setText(item.name);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView bookTitle;
        private final AppCompatImageView bookImage;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each later bind only sets content on them.
            bookTitle = itemView.findViewById(R.id.bookTitle);
            bookImage = itemView.findViewById(R.id.bookImage);
        }
    }
}
