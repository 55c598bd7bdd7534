/*
 * Builds Volley POST requests that decode JSON replies into ApiRespondData objects typed by a
 * class chosen at runtime, and posts every outcome on the shared event bus. The constructor fills
 * headers, records params and the target class, and wires listeners that tag each response or
 * failure before posting it. When Volley runs the request, getBody writes an optional Base64 JPEG,
 * getHeaders supplies the header map, and parseNetworkResponse inflates gzip bodies when needed
 * and deserializes them. Failures go through deliverError, which logs the URL and params before
 * the error listener posts the shared error object.
 */
package app.net;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.JsonUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import app.log.AppLogger;
import log.Logger2;

public class ApiRequest3<T> extends JsonRequest<ApiRespondData<T>> {
    private static final Gson gson = JsonUtil.getGson();
    /**
     * Single shared failure object: each error overwrites its tag and VolleyError before it is
     * posted, so every subscriber receives the same instance.
     */
    private static final ApiRespondData<Object> errorData = new ApiRespondData<>();

    static {
        errorData.setStatus("error");
        errorData.setMessages(new String[]{"接口出现错误"});
    }

    /**
     * Headers sent with every request; each instance copies them into its own map.
     */
    public static final Map<String, String> commonHeaders = new HashMap<>();

    static {
        String apiAccept = app.network.ApiRequest.buildUserAgent();
        commonHeaders.put("apiKey", "YOUR_API_KEY");
        commonHeaders.put("user-Agent", apiAccept);
        commonHeaders.put("clientDeviceName", android.os.Build.MODEL);
        commonHeaders.put("clientVersion", ClickGuard.getClientVersion());
    }

    private Class dataClass;
    /**
     * Per-request copy, so adding data-signature here leaves commonHeaders and other requests
     * untouched.
     */
    private Map<String, String> headers = new HashMap<>(commonHeaders);
    private Map<String, Object> params;
    private Bitmap bitmap;

    public ApiRequest3(String url, Map<String, Object> params, Class dataClass, final String tag, String
            dataSignature) {
        super(Method.POST, url, null, new Response.Listener<ApiRespondData<T>>() {
            @Override
            public void onResponse(ApiRespondData<T> response) {
                response.setTag(tag);
                BusProvider.getInstance().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorData.setTag(tag);
                errorData.setVolleyError(error);
                Logger2.debug("ApiRequest error = " + error);
                BusProvider.getInstance().post(errorData);
            }
        });
        // The signature header is added only for a non-null, non-empty value.
        if (!TextUtils.isEmpty(dataSignature)) {
            headers.put("data-signature", dataSignature);
        }

        Logger2.debug("xxxx url = " + url);
        String json = gson.toJson(params);
        Logger2.debug("xxxx map = " + json);
        this.params = params;

        this.dataClass = dataClass;
        this.setTag(tag);
        // Five-second timeout, zero retries and zero backoff multiplier, so a slow reply fails
        // once instead of being re-sent.
        this.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 0f));
        this.setShouldCache(false);
    }


    @Override
    public void deliverError(VolleyError error) {
        AppLogger.getInstance().logError("请求出错：url: " + getUrl() + ", 参数：" + gson.toJson(params) + ", 错误：" +
                error);
        super.deliverError(error);
    }

    /**
     * Reads two bytes as a big-endian value; masking the second byte stops sign extension, so
     * 0x1F,0x8B gives 7936 + 139 = 8075.
     */
    private int getShort(byte[] data) {
        return (data[0] << 8) | (data[1] & 0xff);
    }

    @Override
    public String getBodyContentType() {
        return "";
    }

    /**
     * Gson cannot see T at runtime because of erasure, so the full generic type
     * ApiRespondData<clz> is built by hand and passed in.
     */
    public ApiRespondData<T> fromJson(String json, Class clz) {
        Type type = type(ApiRespondData.class, clz);
        return gson.fromJson(json, type);
    }


    /**
     * Minimal ParameterizedType with no owner type, enough for Gson to resolve the result field
     * against the given arguments.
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

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        String json = getRealString(response.data);
        if (json == null) {
            return Response.error(new ParseError());
        }
        Logger2.debug(json);
        ApiRespondData<T> data;
        // Without a data class, Object.class makes Gson fill the result with its generic maps,
        // lists and primitives.
        if (dataClass != null) {
            data = fromJson(json, dataClass);
        } else {
            data = fromJson(json, Object.class);
        }
        // Keeps the decoded JSON text on the object next to the parsed fields.
        data.setRaw(json);
        Logger2.debug("XXX000 data = " + JsonUtil.getGson().toJson(data));
        if (data.getResult() != null) {
            Logger2.debug("XXX000 class = " + data.getResult().getClass());
        }
        return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Volley calls this to obtain the POST payload; the params map never enters the body, which is
     * empty unless a bitmap was set.
     */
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

    private void writePostBytes(OutputStream out) throws IOException {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail and yields the largest output, which then grows by
            // about a third through Base64.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] picData = baos.toByteArray();
            Logger2.debug("bytes size = " + picData.length);

            // NO_WRAP leaves out line breaks, so the body is one unbroken Base64 string.
            out.write(Base64.encode(picData, Base64.NO_WRAP));
            out.flush();
            baos.close();
        }
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Returns null on any read or decompression failure, which parseNetworkResponse turns into a
     * ParseError.
     */
    private String getRealString(byte[] data) {
        byte[] head = new byte[2];
        head[0] = data[0];
        head[1] = data[1];
        int gzipStatus = getShort(head);
        Boolean isGzip = false;
        // 8075 is the gzip magic header read as a short; any other prefix is read as plain text.
        if (gzipStatus == 8075) { // gzip
            isGzip = true;
        }

        StringBuilder builder = new StringBuilder();
        try {
            InputStream is = new ByteArrayInputStream(data);
            if (isGzip) {
                is = new GZIPInputStream(is);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1000);
            String line = null;
            // readLine removes line terminators, so multi-line replies are joined with no
            // separators, which is harmless for JSON whitespace but alters newlines inside
            // strings.
            while ((line = reader.readLine()) != null) {

                builder.append(line);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return builder.toString();
    }


}
