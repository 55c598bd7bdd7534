package app.callback;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.HurlStack;

/**
 * Holds one lazily created Volley queue for the whole process. Requests are tagged with their
 * context so cancelRequests can remove them as a group.
 */
public class ApiClient {
    public static volatile RequestQueue requestQueue = null;

    public static RequestQueue getRequestQueue(final Context context) {
        if (ApiClient.requestQueue == null) {
            // Double-checked locking on RequestQueue.class. The field is volatile, so a thread that
            // sees it non-null also sees a fully built queue.
            synchronized (RequestQueue.class) {
                if (ApiClient.requestQueue == null) {

                    HurlStack stack = new HurlStack();

                    // The context is used only when the queue is first created; later calls ignore
                    // their context.
                    requestQueue = Volley.newRequestQueue(context, stack);
                }
            }
        }

        return ApiClient.requestQueue;
    }

    public static void cancelRequests(final Context context) {
        if (ApiClient.requestQueue != null) {
            ApiClient.requestQueue.cancelAll(context);
        }
    }

    public static void addRequest(final String s, final Context context, final Map<?, ?> map, final Class clazz, final Integer n, final ApiCallback apiCallback) {
        initQueue(context);
        final ApiRequest<Object> request = new ApiRequest<Object>(s, map, clazz, n, apiCallback);
        if (context != null) {
            request.setTag(context);
        }
        requestQueue.add((Request) request);
    }

    public static void addRequestWithSignature(final String s, final Context context, final Map<?, ?> map, final Class clazz, final Integer n, final String userSignature, final ApiCallback apiCallback) {
        initQueue(context);
        final ApiRequest<Object> request = new ApiRequest<Object>(s, map, clazz, n, userSignature, apiCallback);
        if (context != null) {
            request.setTag(context);
        }
        ApiClient.requestQueue.add((Request) request);
    }

    /**
     * A non-null policy replaces the default 15 s, 3-retry policy set in the request.
     */
    public static void addRequestWithRetry(final String s, final Context context, final Map<?, ?> map, final Class clazz, final Integer n, final ApiCallback apiCallback, final DefaultRetryPolicy defaultRetryPolicy) {
        initQueue(context);
        final ApiRequest<Object> request = new ApiRequest<Object>(s, map, clazz, n, apiCallback);
        if (context != null) {
            request.setTag(context);
        }
        if (defaultRetryPolicy != null) {
            request.setRetryPolicy(defaultRetryPolicy);
        }
        ApiClient.requestQueue.add((Request) request);
    }

    public static void addRequestWithHeaders(final String s, final Map<String, String> headers, final Context context, final Map<?, ?> map, final Class clazz, final Integer n, final DefaultRetryPolicy defaultRetryPolicy, final ApiCallback apiCallback) {
        initQueue(context);
        final ApiRequest<Object> request = new ApiRequest<Object>(s, map, clazz, n, apiCallback);
        if (context != null) {
            request.setTag(context);
        }
        if (headers != null) {
            request.addHeaders(headers);
        }
        if (defaultRetryPolicy != null) {
            request.setRetryPolicy(defaultRetryPolicy);
        }
        ApiClient.requestQueue.add((Request) request);
    }

    public static void initQueue(final Context context) {
        getRequestQueue(context);
    }
}
