package com.norvivel.app.util.customviews.photoview;

import android.view.View;

/**
 * Unlike OnPhotoTapListener, x and y here are raw screen-space coordinates, not fractions of the
 * drawable size.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a ImageView. You will only receive a callback if
     * the user taps on the actual view and not on 'whitespace' surrounding the image.
     * @param view The View that was tapped
     * @param x    The X-coordinate of  where the user tapped, in screen-space
     * @param y    The Y-coordinate of where the user tapped, in screen-space
     */
    void onViewTap(View view, float x, float y);
}
