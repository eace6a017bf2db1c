package com.norvivel.app.util.customviews.photoview;

import android.widget.ImageView;

/**
 * Interface definition for a callback to be invoked when the ImageView
 * is tapped outside the photo.
 *
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive taps on a ImageView that fall outside the actual photo.
     *  @param view ImageView the user tapped.
     */
    void onOutsidePhotoTap(ImageView view);

}
