/*
 * Sends a Volley POST whose body is a preset byte array or a file's bytes, and reports the outcome
 * to an ApiCallback. Callers set the body with setBody or setFilePath before the request is
 * queued, and Volley then pulls it through getBody. A completed response becomes a body-less
 * ApiRespondData whose status comes from the HTTP code. A Volley failure becomes an error response
 * carrying the tag and the VolleyError.
 */
package app.net;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.JsonUtil;

import app.callback.ApiCallback;
import app.callback.ApiRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import log.Logger2;

/**
 * POST 请求，请求体为给定的字节数组或指定文件的内容；响应只根据状态码判断成功与否。
 */
public class ApiRequest4<T> extends JsonRequest<ApiRespondData<T>> {

    private static final Gson gson = JsonUtil.getGson();

    private Map<String, String> headers = new HashMap<>();

    private String cacheKey;
    private Class responseClass;

    private String filePath;

    private byte[] bodyBytes;

    public ApiRequest4(String url, String cacheKey, final String tag, Class responseClass, final ApiCallback callback) {
        // The null request body handed to the parent is never sent because getBody is overridden,
        // and a null callback drops both outcomes.
        super(Method.POST, url, null, new Response.Listener<ApiRespondData<T>>() {

            @Override
            public void onResponse(ApiRespondData<T> response) {
                if (callback != null) {
                    callback.success(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are wrapped in a fresh error response, so the callback receives this
                // request's tag and the underlying VolleyError.
                ApiRespondData errorResponse = ApiRequest.newErrorResponse();
                errorResponse.setTag(tag);
                errorResponse.setVolleyError(volleyError);
                if (callback != null) {
                    callback.error(errorResponse);
                }
            }
        });

        this.cacheKey = cacheKey;

        Logger2.debug("xxxx url = " + url);

        this.responseClass = responseClass;

        setTag(tag);
        // Ten-second timeout with zero retries and no backoff, so the POST is not resent.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        setShouldCache(false);
    }

    @Override
    public byte[] getBody() {
        // Bytes set with setBody take precedence, and filePath is read only when none were set.
        // With neither set, opening the file throws and the request fails.
        if (bodyBytes != null) {
            return bodyBytes;
        }

        // If the file cannot be opened or read, the exception is printed and rethrown unchecked,
        // so the request fails instead of sending an empty or partial body.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Exception exception = null;
        try {
            InputStream inStream = new FileInputStream(filePath);
            try {
                byte[] buffer = new byte[256];
                int len = 0;
                // Only the len bytes actually read are copied, so the last short chunk adds no
                // stale buffer bytes; a 600-byte file arrives as reads of 256, 256 and 88.
                while ((len = inStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
            } finally {
                inStream.close();
            }
        } catch (Exception e) {
            exception = e;
            exception.printStackTrace();
            throw new RuntimeException(exception);
        }

        byte[] data = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    public String getBodyContentType() {
        // Returns null instead of the JSON content type the parent would report, so the raw body
        // is not labeled as JSON.
        return null;
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse networkResponse) {
        ApiRespondData<T> apiRespondData = new ApiRespondData<>();

        // Only an exact 200 counts as success, so a 204 gets status error. The body is never
        // parsed, and either status goes through Response.success, so it reaches callback.success,
        // not callback.error.
        if (networkResponse.statusCode == 200) {
            apiRespondData.setStatus("success");
        } else {
            apiRespondData.setStatus("error");
        }

        return Response.success(apiRespondData, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    public void setBody(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
