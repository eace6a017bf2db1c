/*
 * Checks the picture dialog that ImageUtil.enlargeImage opens. Once the drawable is set, the
 * loader must be hidden and a lone tap must leave the dialog open. A double tap must double the x
 * scale of the image matrix, a second double tap must restore it, and a tap near the top edge must
 * close the dialog. A path that is absent from the data must toast a message and close the dialog.
 */
package com.norvivel.app.user.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norvivel.app.admin.utils.R;
import com.norvivel.app.user.AppDriver;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.util.glide.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EnlargeImageTest {

    @Test
    public void theEnlargedPictureZoomsAndATapBesideItClosesIt() {
        HomeActivity home = AppDriver.logIn("STU1001");
        ImageUtil.enlargeImage(home, "static/gallery/annual-day.jpg");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView photo = dialog.findViewById(R.id.imageView);
        AppDriver.waitFor(() -> photo.getDrawable() != null);
        assertEquals(View.GONE, dialog.findViewById(R.id.loader).getVisibility());

        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        // The scale before any tap; the doubled and restored values are compared against it.
        float scale = scale(photo);
        long t = SystemClock.uptimeMillis();
        tap(photo, x, y, t);
        // Idling the main looper for one second lets any pending tap timeout run, so the assertion
        // sees the effect of the lone tap alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog.isShowing());

        // Two taps 100 ms apart are meant to read as a double tap; starting them 1000 ms after the
        // lone tap keeps them from pairing with it.
        tap(photo, x, y, t + 1000);
        tap(photo, x, y, t + 1100);
        assertEquals(2 * scale, scale(photo), 1e-3);
        tap(photo, x, y, t + 2000);
        tap(photo, x, y, t + 2100);
        assertEquals(scale, scale(photo), 1e-3);

        // y = 5 lies near the view's top edge, a point beside the centred picture.
        tap(photo, x, 5, t + 3000);
        AppDriver.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void aPictureThatFailsToLoadToastsAndCloses() {
        HomeActivity home = AppDriver.logIn("STU1001");
        ImageUtil.enlargeImage(home, "static/gallery/not-in-the-data.jpg");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppDriver.waitFor(() -> !dialog.isShowing());
        assertEquals("Image load failed.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads MSCALE_X from the 3x3 image matrix, which getValues flattens row by row into nine
     * values.
     */
    private static float scale(ImageView photo) {
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Sends a down and an up 20 ms apart, starting at the given time, so callers set the spacing
     * between taps.
     */
    private static void tap(View view, float x, float y, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, x, y, 0));
    }
}
