package com.norvivel.app.user.utils.widgets;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvivel.app.user.R;

/**
 * Shows one of three states in place of its content: the content itself (the children given in
 * XML), a progress spinner, or an error view with an image, a message and a retry button. The
 * progress and error views are built here in code. It starts in the content state.
 */
public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    private static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_PROGRESS = 3;

    private final ProgressBar mProgressView;
    private final LinearLayout mErrorView;
    private final ImageView mErrorImage;
    private final TextView mErrorMessage;
    private final Button mRetryButton;
    private ErrorClickListener mRetryListener;
    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressView = new ProgressBar(context);
        mProgressView.setId(R.id.multiStateProgress);
        addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        mErrorView = new LinearLayout(context);
        mErrorView.setId(R.id.multiStateError);
        mErrorView.setOrientation(LinearLayout.VERTICAL);
        mErrorView.setGravity(Gravity.CENTER_HORIZONTAL);
        mErrorImage = new ImageView(context);
        mErrorImage.setId(R.id.multiStateImage);
        mErrorView.addView(mErrorImage);
        mErrorMessage = new TextView(context);
        mErrorMessage.setId(R.id.multiStateMessage);
        mErrorMessage.setGravity(Gravity.CENTER);
        mErrorView.addView(mErrorMessage);
        mRetryButton = new Button(context);
        mRetryButton.setId(R.id.multiStateRetry);
        mRetryButton.setText(R.string.multi_state_retry);
        mRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.onRetryClicked();
                }
            }
        });
        mErrorView.addView(mRetryButton);
        addView(mErrorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children added after the built-in views (the XML content) follow the current state.
        showState(child);
    }

    /**
     * VIEW_STATE_CONTENT shows the content, VIEW_STATE_PROGRESS the progress spinner.
     * VIEW_STATE_ERROR shows the error view as last set.
     */
    public void setViewState(int viewState) {
        mViewState = viewState;
        for (int i = 0; i < getChildCount(); i++) {
            showState(getChildAt(i));
        }
    }

    /**
     * Shows the error view with the image, the message and a retry button.
     */
    public void setErrorView(@DrawableRes int drawable, String message) {
        setErrorView(drawable, message, false);
    }

    /**
     * Shows the error view with the image and the message. hideRetry leaves out the retry button,
     * for a prompt that a retry cannot answer (such as asking the user to pick something).
     */
    public void setErrorView(@DrawableRes int drawable, String message, boolean hideRetry) {
        mErrorImage.setImageResource(drawable);
        mErrorMessage.setText(message);
        mRetryButton.setVisibility(hideRetry ? View.GONE : View.VISIBLE);
        setViewState(VIEW_STATE_ERROR);
    }

    public void setNoContent() {
        setErrorView(R.drawable.placeholder, getContext().getString(R.string.no_content));
    }

    public void setNoInternet() {
        setErrorView(R.drawable.placeholder, getContext().getString(R.string.no_internet_connection));
    }

    /**
     * The listener is called when the error view's retry button is clicked.
     */
    public void setRetryListener(ErrorClickListener retryListener) {
        mRetryListener = retryListener;
    }

    private void showState(View child) {
        boolean visible;
        if (child == mProgressView) {
            visible = mViewState == VIEW_STATE_PROGRESS;
        } else if (child == mErrorView) {
            visible = mViewState == VIEW_STATE_ERROR;
        } else {
            visible = mViewState == VIEW_STATE_CONTENT;
        }
        child.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface ErrorClickListener {
        void onRetryClicked();
    }
}
