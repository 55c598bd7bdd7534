package app.net;

import app.callback.ApiRequest;
import cn.valririo.www.util.JsonUtil;

import com.android.volley.toolbox.RequestFuture;

import java.util.Map;

/**
 * ApiRequest whose reply, or error, completes a RequestFuture, for callers that wait on a worker
 * thread.
 */
public class ApiFutureRequest2<T> extends ApiRequest<T> {

    /**
     * Signed with the given token (the access token, or the refresh token to refresh it).
     */
    public ApiFutureRequest2(String url, Map<?, ?> params, Class resultClass, RequestFuture future, String token) {
        this(url, params, resultClass, future, true, token);
    }

    /**
     * tokenSigned: key is the token to sign with; else key goes, when not empty, in the
     * data-signature header.
     */
    public ApiFutureRequest2(String url, Map<?, ?> params, Class resultClass, RequestFuture future, boolean tokenSigned, String key) {
        super(url, params, JsonUtil.getGson().toJson(params), resultClass, null, tokenSigned ? key : null, tokenSigned ? null : key);
        setSuccessListener(future);
        setErrorListener(future);
    }

    /**
     * Not signed; the body is the given JSON text.
     */
    public ApiFutureRequest2(String url, String json, Class resultClass, RequestFuture future) {
        super(url, null, json, resultClass, null, null, null);
        setSuccessListener(future);
        setErrorListener(future);
    }
}
