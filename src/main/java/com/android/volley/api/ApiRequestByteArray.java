/*
 * Sends the form parameters of an ApiRequestParams and returns the raw reply bytes. When it builds
 * the body, Volley asks getParams for the fields. It turns the network reply into bytes in
 * parseNetworkResponse, then passes them to the listener through deliverResponse.
 */
package com.android.volley.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Sends form parameters and hands the reply body on as raw bytes.
 */
public class ApiRequestByteArray extends Request<byte[]> {
    private final ApiRequestParams params;
    private final Response.Listener<byte[]> listener;

    public ApiRequestByteArray(int method, String url, ApiRequestParams params, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // params must not be null, or building the body throws.
        return params.getParams();
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body bytes are passed on undecoded; the cache entry comes from the reply headers, so
        // Volley's cache rules apply to it.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
