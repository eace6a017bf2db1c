/*
 * Loads images with Glide into an ImageView, either plainly, with placeholders, with a ProgressBar
 * that is hidden when loading ends, or in a transparent dialog holding a zoomable PhotoView. Each
 * URL-based method first adds BASE_URL in front of any URL that does not already contain it, so
 * callers may pass paths relative to that base. Empty URLs and thrown exceptions fall back to the
 * placeholder or error drawable, except in enlargeImage, which then shows nothing and only prints
 * the stack trace.
 */
package com.norvivel.app.util.glide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvivel.app.admin.utils.R;
import com.norvivel.app.util.StringUtil;
import com.norvivel.app.util.customviews.photoview.OnOutsidePhotoTapListener;
import com.norvivel.app.util.customviews.photoview.PhotoView;

public class ImageUtil {
    private static final String TAG = "ImageUtil";
    /**
     * Read on every call, so a new value assigned here applies to all later loads.
     */
    public static String BASE_URL = "http://images.example:8080/";

    public static void loadFromDrawable(Context context, ImageView imageView, int drawableId) {
        Glide.with(context).load(drawableId).into(imageView);
    }

    /**
     * Uses one drawable both while loading and on error.
     */
    public static void loadFromUrl(Context context, ImageView imageView, String url, @DrawableRes int placeholder) {
        loadFromUrl(context, imageView, url, placeholder, placeholder);
    }

    public static void loadFromUrl(Context context, ImageView imageView, String url, @DrawableRes int placeholder, @DrawableRes int errorPlaceholder) {
        try {
            if (StringUtil.isNotEmpty(url)) {
                // The check uses contains, not startsWith: a URL holding the base anywhere is left
                // as is, while a relative path such as img/a.jpg becomes BASE_URL followed by
                // img/a.jpg.
                if(!url.contains(BASE_URL))
                    url = BASE_URL + url;
                DrawableTypeRequest<String> request = Glide.with(context)
                        .load(url);

                // Without animation the loaded image replaces the placeholder at once instead of
                // cross-fading.
                request.dontAnimate();
                // IDs of 0 or below count as no drawable and leave Glide's default for that state.
                if (placeholder > 0) {
                    request.placeholder(placeholder);
                }
                if (errorPlaceholder > 0) {
                    request.error(errorPlaceholder);
                }

                request.into(imageView);
            } else {
                // An empty URL skips Glide and shows the placeholder directly.
                imageView.setImageDrawable(ContextCompat.getDrawable(context, placeholder));
            }
        } catch (Exception e) {
            // Any failure while building the request falls back to the placeholder, if one was
            // given.
            if (placeholder > 0)
                imageView.setImageDrawable(ContextCompat.getDrawable(context, placeholder));
        }
    }

    /**
     * Never makes progressBar visible; it only hides it once Glide finishes, whether the load
     * succeeds or fails.
     */
    public static void loadWithProgressBar(Context context, ImageView imageView, String url, final ProgressBar progressBar, @DrawableRes int errorPlaceholder) {
        try {
            if (StringUtil.isNotEmpty(url)) {
                if(!url.contains(BASE_URL))
                    url = BASE_URL + url;
                Glide.with(context)
                        .load(url)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Returning false lets Glide still run its own error handling,
                                // which sets the same errorPlaceholder given to error() below.
                                imageView.setImageDrawable(ContextCompat.getDrawable(context, errorPlaceholder));
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // FIT_XY stretches the result to the view bounds whatever its
                                // aspect ratio, on success as on failure.
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }
                        })
                        .dontAnimate()
                        .error(errorPlaceholder)
                        .into(imageView);
            } else {
                // With an empty URL or an exception the progress bar is left as it was, and only
                // the image is set.
                imageView.setImageDrawable(ContextCompat.getDrawable(context, errorPlaceholder));
            }
        } catch (Exception e) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, errorPlaceholder));
        }
    }

    /**
     * Opens a dialog with a transparent window background that shows the image in a zoomable
     * PhotoView; tapping outside the photo closes it.
     */
    public static void enlargeImage(Context context, String imgUrl) {
        try {
            if (StringUtil.isNotEmpty(imgUrl)) {
                if(!imgUrl.contains(BASE_URL))
                    imgUrl = BASE_URL + imgUrl;
                Log.e(TAG, "enlargeImage: " + imgUrl );
                final AppCompatDialog dialog = new AppCompatDialog(context);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.setContentView(R.layout.layout_enlarge_image);
                dialog.show();
                final ProgressBar loader = dialog.findViewById(R.id.loader);
                PhotoView imageView = dialog.findViewById(R.id.imageView);

                if (imageView != null) {
                    // Set to true if image should zoom
                    imageView.setZoomable(true);
                    // Taps outside the drawn photo dismiss the dialog, and isShowing prevents a
                    // second dismiss.
                    imageView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
                        @Override
                        public void onOutsidePhotoTap(ImageView view) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }

                Glide.with(context)
                        .load(imgUrl)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                if (loader != null) {
                                    loader.setVisibility(View.GONE);
                                }
                                // On failure the user sees a toast and the dialog closes, so no
                                // empty viewer stays open.
                                Toast.makeText(context, "Image load failed.", Toast.LENGTH_LONG).show();
                                if (e != null)
                                    e.printStackTrace();
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (loader != null) {
                                    loader.setVisibility(View.GONE);
                                }
                                // Returning false lets Glide put the drawable into the PhotoView
                                // as usual.
                                return false;
                            }
                        })
                        .dontAnimate()
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
