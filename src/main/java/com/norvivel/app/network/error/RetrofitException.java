package com.norvivel.app.network.error;

import android.content.Context;

import com.norvivel.app.network.R;
import com.norvivel.app.network.utils.Constants;
import com.norvivel.app.util.NetworkUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * A failed request as the listeners see it: getMessage() is one of network/R's strings, chosen
 * by what failed (the HTTP status, or the reason the request never got an answer).
 */
public class RetrofitException extends RuntimeException {

    private RetrofitException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * An answer whose status is one of {@link Constants.ErrorCodes}, or any other non-2xx status.
     * A 404 has no message of its own and falls under something_went_wrong.
     */
    public static RetrofitException httpError(Context context, int code) {
        int message;
        switch (code) {
            case Constants.ErrorCodes.UN_AUTHORIZED:
            case Constants.ErrorCodes.FORBIDDEN:
                message = R.string.unauthorized;
                break;
            case Constants.ErrorCodes.CLIENT_ERROR:
            case Constants.ErrorCodes.UN_PROCESSABLE:
                message = R.string.bad_request_error;
                break;
            case Constants.ErrorCodes.NO_CONTENT:
                message = R.string.no_content;
                break;
            case Constants.ErrorCodes.INTERNAL_SERVER_ERROR:
            case Constants.ErrorCodes.SERVER_DOWN:
            case Constants.ErrorCodes.SERVER_ISSUE:
                message = R.string.server_error;
                break;
            default:
                message = R.string.something_went_wrong;
        }
        return new RetrofitException(context.getString(message), null);
    }

    /**
     * A request that got no usable answer: cancelled, no connection, timed out, or anything else
     * (such as a body Gson cannot read).
     */
    public static RetrofitException failure(Context context, Throwable t, boolean canceled) {
        int message;
        if (canceled) {
            message = R.string.request_cancelled;
        } else if (t instanceof UnknownHostException || t instanceof ConnectException
                || !NetworkUtil.isConnectedToInternet(context)) {
            message = R.string.no_internet_connection;
        } else if (t instanceof SocketTimeoutException) {
            message = R.string.time_out_message;
        } else {
            message = R.string.something_went_wrong;
        }
        return new RetrofitException(context.getString(message), t);
    }
}
