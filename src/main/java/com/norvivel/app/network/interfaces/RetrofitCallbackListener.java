/*
 * Receives either the decoded response or a RetrofitException for one enqueued call.
 */
package com.norvivel.app.network.interfaces;

import com.norvivel.app.network.error.RetrofitException;

public interface RetrofitCallbackListener<T> {
    void success(T response);
    void onFailure(RetrofitException error);
}
