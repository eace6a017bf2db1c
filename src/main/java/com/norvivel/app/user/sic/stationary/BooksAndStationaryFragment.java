/*
 * Shows the books for the signed-in student's class in a two-column grid. onViewCreated wires up
 * the state view, the grid and the adapter around the shared mBooksList, then calls callServer,
 * which asks BooksApi for the school's books when the device is online. BooksApi reports back
 * through onBooksFetched or onBooksFailure, and onBooksFetched keeps only books whose className
 * matches the student's class. The fetched, failure and offline paths each switch MultiStateView
 * to content, no-content, error or no-internet and tell the toolbar listener the refresh is done.
 * A retry tap re-enters callServer.
 */
package com.norvivel.app.user.sic.stationary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.models.Books;
import com.norvivel.app.network.models.Schools;
import com.norvivel.app.network.models.Student;
import com.norvivel.app.network.userapi.BooksApi;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.utils.GridSpacingItemDecoration;
import com.norvivel.app.user.utils.widgets.MultiStateView;
import com.norvivel.app.util.NetworkUtil;
import com.norvivel.app.util.Utils;
import com.norvivel.app.util.glide.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class BooksAndStationaryFragment extends BaseFragment implements BooksApi.BooksListener,
        MultiStateView.ErrorClickListener {
    /**
     * Request mode passed to getBooks with every books request.
     */
    private static final byte BOOKS = 1;
    private static final String TAG = "Books & Stationary";
    private MultiStateView mMultiStateView;
    private BooksAdapter mBooksAdapter;
    /**
     * Same list instance the adapter reads, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<Books> mBooksList;
    private BooksApi mBooksApi;

    public BooksAndStationaryFragment() {
    }

    public static BooksAndStationaryFragment newInstance() {
        return new BooksAndStationaryFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_books_stationary;
    }

    @Override
    public String getToolbarTitle() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMultiStateView = view.findViewById(R.id.multiStateView);
        mMultiStateView.setRetryListener(this);

        final AppCompatImageView titleImageView = view.findViewById(R.id.imageViewTitle);
        ImageUtil.loadFromDrawable(getActivity(), titleImageView, R.drawable.books);

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 15, true));
        mBooksList = new ArrayList<>();

        mBooksAdapter = new BooksAdapter(getActivity(), mBooksList);
        recyclerView.setAdapter(mBooksAdapter);
        // The fragment registers itself as the listener, so results come back to onBooksFetched or
        // onBooksFailure.
        mBooksApi = new BooksApi(this);

        callServer();

    }

    public void callServer() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            Schools.School school = AppController.getInstance().getUserPreferences().getSchool();
            // Without a school uuid no request is made and the user is prompted to log in again.
            // The state view is left as it was.
            if (school != null && school.uuid != null) {
                Log.e(TAG, "callServer: " + school.uuid);
                mBooksApi.getBooks(school.uuid, BOOKS);
            } else
                Utils.showLoginSnackBar(getString(R.string.login_again_text), mRootView);
        } else {
            mMultiStateView.setNoInternet();
            mUpdateToolbarListener.onRefreshed();
        }
    }

    @Override
    public void onBooksFetched(List<Books> response, byte requestMode) {
        // Cleared before filtering so books from an earlier fetch are not kept.
        mBooksList.clear();
        if (response.size() > 0) {
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            for (Books books : response) {
                Log.e(TAG, "onBooksFetched: book.className " + books.className);
                Log.e(TAG, "onBooksFetched: student._class " + student._class);
                // This is an exact, case-sensitive match. With three fetched books of which one
                // has the student's class, the grid shows one book. With none matching, the
                // no-content state is shown.
                if (student._class.equals(books.className)) {
                    mBooksList.add(books);
                }
            }

            if (mBooksList.size() > 0) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                mBooksAdapter.notifyDataSetChanged();
            } else mMultiStateView.setNoContent();
        } else mMultiStateView.setNoContent();
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onBooksFailure(RetrofitException exception, byte requestMode) {
        mMultiStateView.setErrorView(R.drawable.placeholder, exception.getMessage());
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onRetryClicked() {
        // Progress is shown first so the retry is visible while the new request runs.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_PROGRESS);
        callServer();
    }
}
