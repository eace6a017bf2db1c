/*
 * Requests the book list for one school, identified by a UUID string, and reports the outcome to
 * the BooksListener given at construction. Each getBooks call creates a fresh
 * StudentInformationCenter service, enqueues its getBooks call and routes success or failure to
 * the matching listener method, along with the unchanged requestMode.
 */
package com.norvivel.app.network.userapi;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.Books;

import java.util.List;

/**
 * BooksApi Gets Book list for a particular school from server
 */
public class BooksApi {

    private BooksListener mBooksListener;

    public BooksApi(BooksListener mBooksListenr) {
        this.mBooksListener = mBooksListenr;
    }

    public interface BooksListener {
        void onBooksFetched(List<Books> books,byte requestMode);

        void onBooksFailure(RetrofitException error, byte requestMode);
    }

    /**
     * requestMode is final so the anonymous callback can capture it. It is the only per-call value
     * echoed back to the listener.
     */
    public void getBooks(String schoolUuid,final byte requestMode) {
        Manager.StudentInformationCenter
                mStudentInformationCenter =
                RetrofitApiClient.createService(Manager.StudentInformationCenter.class);
        RetrofitCall<List<Books>> books = mStudentInformationCenter.getBooks(schoolUuid);
        books.enqueue(new RetrofitCallbackListener<List<Books>>() {
            @Override
            public void success(List<Books> response) {
                mBooksListener.onBooksFetched(response,requestMode);
            }
            @Override
            public void onFailure(RetrofitException error) {
                mBooksListener.onBooksFailure(error,requestMode);
            }
        });
    }
}
