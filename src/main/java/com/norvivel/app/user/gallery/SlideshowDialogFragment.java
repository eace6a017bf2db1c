/*
 * Shows a list of Gallery pictures in a ViewPager inside a full-screen dialog. newInstance stores
 * the list and the start position. onViewCreated attaches SlidesAdapter, jumps to the start page
 * and fills the count and title, and a page-change listener refreshes both texts after each swipe.
 * SlidesAdapter inflates a page with its picture when the pager asks for a position and removes it
 * when the pager drops it; both the adapter and showInfo read the same list, so the page count and
 * the "of" total agree.
 */
package com.norvivel.app.user.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivel.app.network.models.Gallery;
import com.norvivel.app.user.R;
import com.norvivel.app.util.glide.ImageUtil;

import java.util.List;

/**
 * Full-screen pager over the gallery's pictures, opening at the tapped one. Below the picture it
 * shows its place in the list ("3 of 10") and its name.
 */
public class SlideshowDialogFragment extends DialogFragment {

    private List<Gallery> mImages;
    private int mSelectedPosition;
    private TextView mTextViewCount;
    private TextView mTextViewTitle;

    /**
     * The list and position live in fields, not in arguments, so create the dialog through here.
     */
    public static SlideshowDialogFragment newInstance(List<Gallery> images, int position) {
        SlideshowDialogFragment fragment = new SlideshowDialogFragment();
        fragment.mImages = images;
        fragment.mSelectedPosition = position;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so that the full-screen theme without a
        // title bar applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slideshow, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextViewCount = view.findViewById(R.id.textViewCount);
        mTextViewTitle = view.findViewById(R.id.textViewImageTitle);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new SlidesAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showInfo(position);
            }
        });
        // false jumps without animation. showInfo is then called directly because for position 0
        // the pager is already on that page and reports no page change.
        viewPager.setCurrentItem(mSelectedPosition, false);
        showInfo(mSelectedPosition);
    }

    private void showInfo(int position) {
        // Positions start at 0, so position 0 of 5 pictures shows "1 of 5".
        mTextViewCount.setText((position + 1) + " of " + mImages.size());
        mTextViewTitle.setText(mImages.get(position).name);
    }

    /**
     * One page per picture, each built from slideshow_image.
     */
    private class SlidesAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated detached and then added to container here, and the view itself
            // is returned as the key the pager later passes to isViewFromObject and destroyItem.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.slideshow_image, container, false);
            ImageView imageView = view.findViewById(R.id.imageViewPreview);
            ImageUtil.loadFromUrl(getActivity(), imageView, mImages.get(position).path, R.drawable.placeholder);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem returned, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }
}
