/*
 * Sends a POST request through Volley and turns the reply into an ApiRespondData whose result is
 * typed by a caller-supplied class. Each constructor copies the default headers and then adds an
 * app id, a timestamp and a digest-based sign taken from AppSettings. One constructor completes a
 * RequestFuture and uses a timeout chosen from labelCopyCount; the other posts the success object,
 * or a fresh copy of the shared error reply, to the event bus under the request's tag. Replies are
 * gzip-unpacked when they start with the gzip magic bytes, joined into one string and parsed by
 * Gson.
 */
package app.network;

import android.os.Build;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;

import config.AppSettings;
import log.Logger2;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ApiRequest<T> extends JsonRequest<ApiRespondData<T>> {

    private static final Gson gson = JsonUtil.getGson();
    /**
     * Template for failures: its status and messages are copied into a new object for each error,
     * so this instance itself is never tagged or posted.
     */
    private static final ApiRespondData ERROR_RESPONSE;
    private String body;
    private Class dataClass;
    private Map<String, String> headers;
    public static final Map<String, String> DEFAULT_HEADERS;
    private static int TIMEOUT_MS;

    static {
        ERROR_RESPONSE = new ApiRespondData();
        ERROR_RESPONSE.setStatus("error");
        ERROR_RESPONSE.setMessages(new String[]{"接口出现错误"});
        DEFAULT_HEADERS = new HashMap();
        String userAgent = buildUserAgent();
        DEFAULT_HEADERS.put("Accept", "application/json");
        DEFAULT_HEADERS.put("Content-Type", "application/json; charset=utf-8");
        DEFAULT_HEADERS.put("user-Agent", userAgent);

        // Fewer copies get a longer timeout: 1 gives 150 s, 2 gives 90 s, 3 gives 60 s and any
        // other value 45 s; this runs once at class load, so later changes to labelCopyCount have
        // no effect.
        if (AppSettings.labelCopyCount == 1) {
            TIMEOUT_MS = 150 * 1000;
        } else if (AppSettings.labelCopyCount == 2) {
            TIMEOUT_MS = 90 * 1000;
        } else if (AppSettings.labelCopyCount == 3) {
            TIMEOUT_MS = 60 * 1000;
        } else {
            TIMEOUT_MS = 45 * 1000;
        }
    }


    public ApiRequest(final String url, String body, Class dataClass, RequestFuture<ApiRespondData<T>> requestFuture) {
        super(Request.Method.POST, url, null, requestFuture, requestFuture);
        Logger2.debug("" + url);
        this.body = body;
        this.dataClass = dataClass;
        // Allows up to 3 retries, starting from TIMEOUT_MS and growing by Volley's default backoff
        // multiplier; with labelCopyCount 1 the first attempt waits 150000 ms.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        setShouldCache(false);
        // Headers are built once here and getHeaders returns the same map, so the timestamp and
        // sign stay fixed at construction time for every retry.
        addAuthHeaders();
    }


    /**
     * Hashes the string's UTF-8 bytes with the MessageDigest requested below and returns them as
     * lowercase hex; on either caught exception it prints the stack trace and returns null.
     */
    public static String digestHex(String string) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
            byte[] bytes = digest.digest(string.getBytes("UTF-8"));
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * enableSaleInfo takes precedence over enableMenuGrid; with neither set the result reads
     * android_pos_, then the app type, an underscore, the version name, and the device model and
     * Android release separated by semicolons.
     */
    public static String buildUserAgent() {
        String agent = "android_pos";
        if (AppSettings.enableSaleInfo) {
            agent = "phonePos_Android";
        } else if (AppSettings.enableMenuGrid) {
            agent = "android_queue";
        }
        return agent + "_" + AppSettings.appType + "_" + ClickGuard.getVersionName() + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE;
    }


    /**
     * Each byte is masked to 0..255 before Integer.toHexString, so a negative byte such as -1
     * becomes ff rather than ffffffff.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int digital = bytes[i] & 0xff;
            String hex = Integer.toHexString(digital);
            if (hex.length() == 1) {
                hex = "" + hex;
            }
            hexString.append(hex.toLowerCase());
        }
        return hexString.toString();
    }

    // Reads the response body as text, unpacking it first when it starts with the gzip magic number.
    private String getRealString(byte[] byteb) {
        // Only the first two bytes are examined; missing bytes count as 0, so an empty or one-byte
        // body is read as plain text.
        byte[] header = new byte[]{0, 0};
        header[0] = byteb.length > 0 ? byteb[0] : 0;
        header[1] = byteb.length > 1 ? byteb[1] : 0;
        int shortData = getShort(header);
        boolean isGzip = shortData == 0x1f8b;
        StringBuilder responseString = new StringBuilder();
        InputStream in = null;
        BufferedReader br = null;

        try {
            in = new ByteArrayInputStream(byteb);
            if (isGzip)
                in = new GZIPInputStream(in);
            // Reads in the default charset; readLine drops line terminators, so a multi-line body
            // comes back joined without newlines.
            br = new BufferedReader(new InputStreamReader(in), 1000);
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                responseString.append(line);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return responseString.toString();
    }


    /**
     * A null body writes nothing, so getBody then returns an empty array.
     */
    private void writePostBytes(OutputStream os) throws IOException {
        if (body != null)
            os.write(body.getBytes());
    }

    /**
     * Builds ApiRespondData<dataClass> as a runtime type so Gson can see the type argument when it
     * fills in the result.
     */
    private ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Gson returns null for an empty or literal null document, which parseNetworkResponse turns
     * into a ParseError; malformed JSON makes Gson throw instead.
     */
    public ApiRespondData<T> fromJson(String json, Class dataClass) {
        ParameterizedType parse = type(ApiRespondData.class, dataClass);
        return gson.fromJson(json, parse);
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            writePostBytes(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    /**
     * Starts from a copy so per-request entries never reach the shared DEFAULT_HEADERS; the sign
     * is the digest of app id, app secret and timestamp concatenated in that order, and only the
     * id and timestamp are sent beside it.
     */
    public void addAuthHeaders() {
        headers = new HashMap<>(DEFAULT_HEADERS);
        String appId = AppSettings.alipayNfcMemberSetting.getAppId();
        String appSecret = AppSettings.alipayNfcMemberSetting.getAppSecret();
        String timestamp = DateUtil.getNowDateTime();
        String sign = digestHex(appId + appSecret + timestamp);
        headers.put("app-id", appId);
        headers.put("timestamp", timestamp);
        headers.put("sign", sign);
    }


    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        String realString = getRealString(response.data);
        if (realString == null) {
            return Response.error(new ParseError());
        }
        Logger2.debug(realString);

        ApiRespondData<T> respondData;
        // Without a dataClass the reply is still wrapped in ApiRespondData, but its type argument
        // is Object.
        if (dataClass != null) {
            respondData = fromJson(realString, dataClass);
        } else {
            respondData = fromJson(realString, Object.class);
        }

        if (respondData == null) {
            return Response.error(new ParseError(response));
        }
        respondData.setRaw(realString);

        Logger2.debug("" + JsonUtil.getGson().toJson(respondData));

        if (respondData != null && respondData.getResult() != null) {
            Logger2.debug("XXX000 class = " + respondData.getResult().getClass());
        }

        return Response.success(respondData, HttpHeaderParser.parseCacheHeaders(response));
    }


    public ApiRequest(String url, String body, Class dataClass, final String tag) {
        super(Method.POST, url, null, new Response.Listener<ApiRespondData<T>>() {
            @Override
            public void onResponse(ApiRespondData<T> respondData) {
                respondData.setTag(tag);
                BusProvider.getInstance().post(respondData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A new object per failure leaves ERROR_RESPONSE unchanged; attaching the
                // VolleyError and the tag lets subscribers tell which request failed and why.
                ApiRespondData errorResponse = new ApiRespondData();
                errorResponse.setStatus(ERROR_RESPONSE.getStatus());
                errorResponse.setMessages(ERROR_RESPONSE.getMessages());
                errorResponse.setTag(tag);
                errorResponse.setVolleyError(volleyError);
                Logger2.debug("ApiRequest error = " + volleyError);
                BusProvider.getInstance().post(errorResponse);
            }
        });
        this.body = body;
        Logger2.debug("" + url);
        this.dataClass = dataClass;
        setTag(tag);
        setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 0.0f));
        setShouldCache(false);
        addAuthHeaders();
    }

    /**
     * Combines two bytes big-endian; only the low byte is masked, so a high byte of 0x80 or above
     * gives a negative value, which can never equal 0x1f8b.
     */
    private int getShort(byte[] data) {
        return (data[0] << 8) | data[1] & 0xff;
    }
}
