/*
 * Callback for a fling between two motion events, given x and y velocities.
 */
package com.norvivel.app.util.customviews.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
