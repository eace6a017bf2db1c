package com.norvivel.app.network.interfaces;

/**
 * Every Manager method returns this callback-style call. Results come back through a
 * RetrofitCallbackListener.
 */
public interface RetrofitCall <T> {
    void enqueue(RetrofitCallbackListener<T> listener);

    /**
     * Clones the request.
     */
    RetrofitCall<T> clone();

    /**
     * Cancels the request.
     */
    void cancel();
}
