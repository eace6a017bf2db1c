/*
 * Builds one shared Retrofit on first use and adapts its calls so that every outcome reaches a
 * RetrofitCallbackListener on the main thread. createService creates the Retrofit under the class
 * lock. Its call adapter factory picks out service methods declared to return RetrofitCall and
 * wraps Retrofit's Call in MainThreadCall, whose enqueue posts both answers and failures to a
 * Handler on the main looper. Both error paths build their RetrofitException from sContext, so
 * setContext must run before the first answer arrives.
 */
package com.norvivel.app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.utils.Constants;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the services of {@link com.norvivel.app.network.interfaces.Manager} against
 * Constants.BASE_URL with Gson bodies. Their calls are RetrofitCalls whose listener is called on
 * the main thread: success with the parsed body for a 2xx answer (204 excepted), onFailure with a
 * RetrofitException for anything else.
 */
public class RetrofitApiClient {

    /**
     * Holds the application context given to setContext; each RetrofitException built in
     * MainThreadCall reads its message from it.
     */
    private static Context sContext;
    /**
     * Built once by createService and shared by every service created after it.
     */
    private static Retrofit sRetrofit;

    /**
     * The context the error messages are read from; set once at the app's start.
     */
    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * synchronized so that two threads calling at once cannot each build a Retrofit; the null
     * check and the assignment both run under the class lock.
     */
    public static synchronized <S> S createService(Class<S> serviceClass) {
        if (sRetrofit == null) {
            // Registering MainThreadCallAdapterFactory is what lets service interfaces declare
            // RetrofitCall return types, and Gson converts each body into the call's type
            // argument.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addCallAdapterFactory(new MainThreadCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofit.create(serviceClass);
    }

    /**
     * Turns the Call that Retrofit makes for a method returning RetrofitCall&lt;T&gt; into a
     * {@link MainThreadCall}.
     */
    private static class MainThreadCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit that this factory does not handle the return type, so
            // Retrofit tries its other adapters.
            if (getRawType(returnType) != RetrofitCall.class) {
                return null;
            }
            // The type argument is what Gson parses the body into; for
            // RetrofitCall<List<Schedule>> it is List<Schedule>.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, RetrofitCall<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public RetrofitCall<Object> adapt(Call<Object> call) {
                    return new MainThreadCall<>(call);
                }
            };
        }
    }

    private static class MainThreadCall<T> implements RetrofitCall<T> {
        /**
         * One Handler on the main looper is shared by all calls; posting to it moves the wrapped
         * Call's callbacks onto the main thread.
         */
        private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
        private final Call<T> mCall;

        MainThreadCall(Call<T> call) {
            mCall = call;
        }

        @Override
        public void enqueue(final RetrofitCallbackListener<T> listener) {
            mCall.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // The answer fails unless it is 2xx and not 204. A 200 passes its body
                            // to success; a 204, and any non-2xx code, go to httpError with
                            // response.code().
                            if (response.isSuccessful() && response.code() != Constants.ErrorCodes.NO_CONTENT) {
                                listener.success(response.body());
                            } else {
                                listener.onFailure(RetrofitException.httpError(sContext, response.code()));
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final Call<T> call, final Throwable t) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // isCanceled lets failure report a cancel as request_cancelled rather
                            // than as a network problem.
                            listener.onFailure(RetrofitException.failure(sContext, t, call.isCanceled()));
                        }
                    });
                }
            });
        }

        @Override
        public RetrofitCall<T> clone() {
            // A Retrofit Call runs only once, so the copy wraps a clone of the underlying Call,
            // which can be enqueued again.
            return new MainThreadCall<>(mCall.clone());
        }

        @Override
        public void cancel() {
            // A cancelled enqueued Call still ends in onFailure, so the listener gets
            // request_cancelled, posted to the main thread.
            mCall.cancel();
        }
    }
}
