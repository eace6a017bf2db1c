package com.norvivel.app.user.utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.norvivel.app.user.AppController;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley requests to the school's backend whose answer is a JSON array. They go through
 * AppController's request queue, and their listeners are called on the main thread.
 */
public class VolleyServerCall {

    private static final String TAG = "VolleyServerCall";

    public static final String BASE_URL = "http://backend.example:8080/";
    /**
     * Followed by the school's uuid.
     */
    public static final String GET_SLIDES = BASE_URL + "school/get/slides/";
    public static final String GET_ALL_CLASSES = BASE_URL + "class/getClassByIds";
    public static final String UPDATE_STUDENT = BASE_URL + "students/updateStudent";

    /**
     * The context is not kept: every request goes through the application's queue.
     */
    public VolleyServerCall(Context context) {
    }

    public interface ResponseListener {
        void onSuccess(JSONArray response);

        void onError();
    }

    public interface VolleyServerCallBack {
        void onSuccess(JSONArray response);

        void onError(Exception e);
    }

    /**
     * GETs url.
     */
    public void jsonArrayReq(String url, final ResponseListener listener) {
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError();
            }
        });
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * POSTs params form-encoded to url, as postCall does; a failure reaches onError without its cause.
     */
    public void postWithJsonArray(String url, Map<String, String> params, final ResponseListener listener) {
        postCall(url, params, new VolleyServerCallBack() {
            @Override
            public void onSuccess(JSONArray response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(Exception e) {
                listener.onError();
            }
        });
    }

    /**
     * POSTs map form-encoded to url; a failure reaches the callback with its VolleyError.
     */
    public void postCall(String url, Map<String, String> map, final VolleyServerCallBack callBack) {
        AppController.getInstance().addToRequestQueue(new FormPostRequest(url, map, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                callBack.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(error);
            }
        }), TAG);
    }

    /**
     * A POST whose body is its params, form-encoded, and whose answer is read as a JSON array.
     */
    private static class FormPostRequest extends Request<JSONArray> {
        private final Map<String, String> mParams;
        private final Response.Listener<JSONArray> mListener;

        FormPostRequest(String url, Map<String, String> params, Response.Listener<JSONArray> listener,
                        Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            // The cache key is the url alone, so answers to other params must not be served.
            setShouldCache(false);
            mParams = params;
            mListener = listener;
        }

        @Override
        protected Map<String, String> getParams() {
            return mParams;
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONArray response) {
            mListener.onResponse(response);
        }
    }
}
