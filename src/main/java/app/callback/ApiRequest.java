package app.callback;

import config.AppSettings;
import app.config.RamStatic;
import app.log.AppLogger;
import app.net.ApiConfig;
import app.net.ApiListener;
import app.net.TokenManager;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import log.Logger2;

/**
 * Volley POST request whose JSON body is signed. On a token error code it refreshes the token or
 * signs in again, re-signs the request and resubmits this same request object.
 */
public class ApiRequest<T> extends JsonRequest<ApiRespondData<T>> {
    private static final Gson gson = JsonUtil.getGson();

    private Map<String, String> headers;
    private String requestJson;
    private Class dataClass;
    /** Set by the tag constructors: the reply goes to the listeners set here, else to the bus. */
    private String requestTag;
    private boolean tagged;
    private Response.Listener<? super ApiRespondData<T>> successListener;
    private Response.ErrorListener errorListener;
    private Map<?, ?> params;
    /** field, file name, path and content type of a file sent as multipart/form-data */
    private String[] fileInfo;
    private static final String BOUNDARY = "----------exampleboundary";

    /**
     * A new error reply with the status and message every error reply starts with, so each
     * failing request gets its own.
     */
    public static ApiRespondData newErrorResponse() {
        ApiRespondData errorResponse = new ApiRespondData();
        errorResponse.setStatus("error");
        errorResponse.setMessages(new String[]{"接口出现错误"});
        return errorResponse;
    }

    public ApiRequest(final String url, final Map<?, ?> map, final Class tClass, final Integer requestType, final ApiCallback apiCallback) {
        super(Method.POST, url, gson.toJson(map), new Response.Listener<ApiRespondData<T>>() {
            @Override
            public void onResponse(ApiRespondData<T> tApiRespondData) {
                tApiRespondData.setRequestType(requestType);
                tApiRespondData.setRequestJsonStr(gson.toJson(map));
                apiCallback.success(tApiRespondData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ApiRespondData errorResponse = newErrorResponse();
                errorResponse.setVolleyError(volleyError);
                errorResponse.setRequestType(requestType);
                errorResponse.setRequestJsonStr(gson.toJson(map));
                apiCallback.error(errorResponse);
                Logger2.debug("ApiRequest error = " + volleyError);
            }
        });

        initWithToken(url, gson.toJson(map), tClass, accessToken());
        this.params = map;
    }

    public ApiRequest(final String url, final Map<?, ?> map, final Class tClass, final Integer requestType, String signature, final ApiCallback apiCallback) {
        super(Method.POST, url, gson.toJson(map), new Response.Listener<ApiRespondData<T>>() {
            @Override
            public void onResponse(ApiRespondData<T> tApiRespondData) {
                tApiRespondData.setRequestType(requestType);
                tApiRespondData.setRequestJsonStr(gson.toJson(map));
                apiCallback.success(tApiRespondData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ApiRespondData errorResponse = newErrorResponse();
                errorResponse.setVolleyError(volleyError);
                errorResponse.setRequestType(requestType);
                errorResponse.setRequestJsonStr(gson.toJson(map));
                apiCallback.error(errorResponse);
                Logger2.debug("ApiRequest error = " + volleyError);
            }
        });

        initWithSignature(url, tClass, signature);
        this.params = map;
    }

    /**
     * Tagged request with a JSON body: signed with the token when one is given, else with a
     * non-empty signature in the data-signature header. The reply, tagged, goes to the listener
     * set on this request, else to the bus.
     */
    protected ApiRequest(String url, Map<?, ?> map, String body, Class tClass, String tag, String token, String signature) {
        super(Method.POST, url, body, null, null);
        this.params = map;
        this.requestTag = tag;
        this.tagged = true;
        this.requestJson = body;
        if (token != null) {
            initWithToken(url, body, tClass, token);
        } else {
            initWithSignature(url, tClass, signature);
        }
    }

    public ApiRequest(String url, Map<?, ?> map, Class<? extends T> tClass, String tag) {
        this(url, map, gson.toJson(map), tClass, tag, accessToken(), null);
    }

    /**
     * Not token-signed: a non-empty signature goes in the data-signature header (sign-in).
     */
    public ApiRequest(String url, Map<?, ?> map, Class<? extends T> tClass, String tag, String signature) {
        this(url, map, gson.toJson(map), tClass, tag, null, signature);
    }

    public ApiRequest(String url, Map<?, ?> map, Class<? extends T> tClass, String tag, final ApiListener<T> listener) {
        this(url, map, tClass, tag);
        setSuccessListener(new Response.Listener<ApiRespondData<T>>() {
            @Override
            public void onResponse(ApiRespondData<T> response) {
                if (response.getVolleyError() == null) {
                    listener.success(response);
                } else {
                    listener.error(response);
                }
            }
        });
    }

    protected static String accessToken() {
        return RamStatic.valririoAccount.getValririoTocken().getAccessToken();
    }

    public ApiRequest<T> setSuccessListener(Response.Listener<? super ApiRespondData<T>> listener) {
        this.successListener = listener;
        return this;
    }

    public ApiRequest<T> setErrorListener(Response.ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    @Override
    protected void deliverResponse(ApiRespondData<T> response) {
        if (response == null) {
            return;
        }
        if (!tagged) {
            super.deliverResponse(response);
            return;
        }
        response.setTag(requestTag);
        response.setRequestJsonStr(requestJson);
        if (successListener != null) {
            successListener.onResponse(response);
        } else {
            BusProvider.getInstance().post(response);
        }
    }

    /** 15 s, 3 retries: the policy every request starts with. */
    public static DefaultRetryPolicy defaultRetryPolicy() {
        return new DefaultRetryPolicy(15000, 3, 0);
    }

    /** For polls and look-ups that the caller repeats itself: 10 s, no retry. */
    public static DefaultRetryPolicy queryRetryPolicy() {
        return new DefaultRetryPolicy(10000, 0, 0);
    }

    /** For calls that move money or must not be sent twice: 30 s, no retry. */
    public static DefaultRetryPolicy payRetryPolicy() {
        return new DefaultRetryPolicy(30000, 0, 0);
    }

    /** For slow server work: 60 s, no retry. */
    public static DefaultRetryPolicy longRetryPolicy() {
        return new DefaultRetryPolicy(60000, 0, 0);
    }

    /**
     * Sends the parameters and the file at filePath as multipart/form-data instead of JSON.
     */
    public void setFileInfo(String field, String fileName, String filePath, String fileType) {
        this.fileInfo = new String[]{field, fileName, filePath, fileType};
    }

    @Override
    public String getBodyContentType() {
        return fileInfo == null ? super.getBodyContentType() : "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        if (fileInfo == null) {
            return super.getBody();
        }
        StringBuilder head = new StringBuilder();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(entry.getKey())
                        .append("\"\r\n\r\n").append(entry.getValue()).append("\r\n");
            }
        }
        head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(fileInfo[0])
                .append("\"; filename=\"").append(fileInfo[1]).append("\"\r\nContent-Type: ").append(fileInfo[3]).append("\r\n\r\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(head.toString().getBytes("UTF-8"));
            InputStream in = new FileInputStream(fileInfo[2]);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Logger2.debug("ApiRequest file body error = " + e);
            throw new IllegalStateException("ApiRequest file body error", e);
        }
        return out.toByteArray();
    }

    private void prepareRequest(String url, Class tClass) {
        Logger2.debug("xxxx url = " + url);
        // getBody is usable here because the JSON body is passed to the super constructor before
        // init runs.
        Logger2.debug("xxxx map = " + new String(getBody()));
        this.dataClass = tClass;
        // Sets a 15 s timeout, 3 retries and backoff multiplier 0, so the timeout stays at 15 s
        // for each retry.
        RetryPolicy policy = new DefaultRetryPolicy(15000, 3, 0);
        setRetryPolicy(policy);
        setShouldRetryServerErrors(true);
        setShouldCache(false);
    }

    /**
     * Gzip is detected from the magic bytes 0x1f 0x8b and is not read from the headers. The data
     * must be at least 2 bytes long, or indexing it throws. Line breaks are dropped when the lines
     * are joined.
     */
    private String getRealString(byte[] data) {
        boolean gzipped = false;
        final byte[] b2 = new byte[2];
        b2[0] = data[0];
        b2[1] = data[1];
        int head = getShort(b2);
        if (head == 0x1f8b) {
            gzipped = true;
        }
        StringBuilder builder = new StringBuilder();
        try {
            InputStream inputStream = new ByteArrayInputStream(data);
            if (gzipped) {
                inputStream = new GZIPInputStream(inputStream);
            }
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream), 1000);
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return builder.toString();
    }

    private int getShort(final byte[] data) {
        // The first byte keeps its sign, so 0x1f 0x8b gives (0x1f<<8)|0x8b = 0x1f8b. A first byte
        // of 0x80 or more gives a negative value that can never match.
        return (data[0] << 8) | (data[1] & 0xff);
    }

    /**
     * Builds ApiRespondData<dataClass> at runtime, because Gson cannot get the generic argument
     * through type erasure.
     */
    private ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    public ApiRespondData<T> fromJson(String json, Class dataClass) {
        ParameterizedType type = type(ApiRespondData.class, dataClass);
        return gson.fromJson(json, type);
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        String s = getRealString(response.data);
        if (s == null) {
            return Response.error(new ParseError());
        }
        Logger2.debug(s);
        ApiRespondData<T> tApiRespondData;
        // Without a data class the payload is parsed as a generic Object tree. A body that Gson
        // reads as null would throw on setRaw.
        if (dataClass != null) {
            tApiRespondData = fromJson(s, dataClass);
            tApiRespondData.setRaw(s);
        } else {
            tApiRespondData = fromJson(s, Object.class);
            tApiRespondData.setRaw(s);
        }
        tApiRespondData.setHeaders(response.headers);

        Integer errorCode = tApiRespondData.getErrorCode();

        // 如果带了token，需要进行错误码判断
        if (headers.containsKey("data-token-signature") && errorCode != null) {

            // 1028：access-token过期
            // 1032：请求验证失败
            if (errorCode == 1028 || (errorCode == 1032 && !TokenManager.isAuthRequest(getUrl()))) {

                // 刷新token
                ApiRespondData<ValririoTocken> result = TokenManager.refreshToken();
                if (result != null) {
                    if (result.isSuccess()) {
                        // refresh success
                        // 重新签名
                        String paramTimestamp = String.valueOf(System.currentTimeMillis());
                        // A new timestamp, RequestId and signature are needed because the old
                        // signature covered the old timestamp and token.
                        headers.put("time-stamp", paramTimestamp);
                        headers.put("RequestId", UUID.randomUUID().toString().replace("-", ""));
                        String paramSignature = CryptoUtil2.sign(requestJson + paramTimestamp + RamStatic.valririoAccount.getValririoTocken().getAccessToken());
                        headers.put("data-token-signature", paramSignature);

                        // 重新发起请求
                        ManagerApp.getRequestQueue().add(this);
                        AppLogger.getInstance().logMessage("重新发起请求 url: " + getUrl() + ", 参数：" + requestJson);
                        Response<ApiRespondData<T>> resent = Response.success(null, null);
                        resent.intermediate = true;
                        return resent;
                    } else {
                        // refresh failed
                        ApiRespondData<T> resp = new ApiRespondData<>();
                        resp.setTag("refreshTokenExpired");
                        resp.setStatus(result.getStatus());
                        resp.setErrorCode(errorCode);
                        resp.setMessage(result.getMessage());
                        return Response.success(resp, null);
                    }
                } else {
                    // A null refresh result passes the original error response on unchanged.
                    return Response.success(tApiRespondData, HttpHeaderParser.parseCacheHeaders(response));
                }
            } else if (errorCode == 1027) {
                // 或有：refresh-token过期
                // 1. 重新登录
                ApiRespondData result = TokenManager.signIn();
                if (result != null) {
                    if (result.isSuccess()) {
                        // 2. 成功，重新签名，再次发起请求
                        // refresh success
                        // 重新签名
                        String paramTimestamp = String.valueOf(System.currentTimeMillis());
                        headers.put("time-stamp", paramTimestamp);
                        headers.put("RequestId", UUID.randomUUID().toString().replace("-", ""));
                        String paramSignature = CryptoUtil2.sign(requestJson + paramTimestamp + RamStatic.valririoAccount.getValririoTocken().getAccessToken());
                        headers.put("data-token-signature", paramSignature);

                        // 重新发起请求
                        ManagerApp.getRequestQueue().add(this);
                        Response<ApiRespondData<T>> resent = Response.success(null, null);
                        resent.intermediate = true;
                        return resent;
                    } else {
                        // refresh failed
                        ApiRespondData<T> resp = new ApiRespondData<>();
                        resp.setTag("refreshTokenExpired");
                        resp.setStatus(result.getStatus());
                        resp.setErrorCode(errorCode);
                        resp.setMessage(result.getMessage());
                        return Response.success(resp, null);
                    }
                } else {
                    return Response.success(tApiRespondData, HttpHeaderParser.parseCacheHeaders(response));
                }
            } else {
                return Response.success(tApiRespondData, HttpHeaderParser.parseCacheHeaders(response));
            }
        } else {
            return Response.success(tApiRespondData, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    private void initWithToken(final String url, final String paramJsonStr, final Class tClass, final String token) {
        // The defaults are copied so per-request headers never change the shared default map.
        headers = new HashMap<String, String>(ApiConfig.defaultHeaders);
        String paramTimestamp = String.valueOf(System.currentTimeMillis());
        headers.put("time-stamp", paramTimestamp);
        headers.put("RequestId", UUID.randomUUID().toString().replace("-", ""));
        requestJson = paramJsonStr;
        // Signs the body, timestamp and token (the current access token unless the caller gives
        // one). Without a logged-in user with a token, accessToken() fails with a
        // NullPointerException.
        String paramSignature = CryptoUtil2.sign(paramJsonStr + paramTimestamp + token);
        headers.put("data-token-signature", paramSignature);

        if ("productionScales".equals(AppSettings.appType)) {
            AppLogger.getInstance().logMessage("url = " + url);
            AppLogger.getInstance().logMessage("map = " + paramJsonStr);
            AppLogger.getInstance().logMessage("header = " + gson.toJson(headers));
        }

        prepareRequest(url, tClass);
    }

    private void initWithSignature(final String url, final Class tClass, String signature) {
        headers = new HashMap<String, String>(ApiConfig.defaultHeaders);
        headers.put("RequestId", UUID.randomUUID().toString().replace("-", ""));
        if (StringUtil2.isNotEmpty(signature)) {
            headers.put("data-signature", signature);
        }

        prepareRequest(url, tClass);
    }

    /**
     * Headers added later are not part of the signature and can overwrite the signed headers.
     */
    public void addHeaders(Map<String, String> ppHeader) {
        headers.putAll(ppHeader);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public void deliverError(VolleyError error) {
        AppLogger.getInstance().logError("请求出错：url: " + getUrl() + ", 参数：" + requestJson + ", 错误：" + error);
        if (!tagged) {
            super.deliverError(error);
        } else if (errorListener != null) {
            errorListener.onErrorResponse(error);
        } else {
            ApiRespondData<T> resp = new ApiRespondData<>();
            resp.setStatus("error");
            resp.setVolleyError(error);
            resp.setRequestJsonStr(requestJson);
            deliverResponse(resp);
        }
    }
}
