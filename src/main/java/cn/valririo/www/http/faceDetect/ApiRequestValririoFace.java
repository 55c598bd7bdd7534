/*
 * Sends one HTTP POST (Volley method 1) whose body is multipart/form-data: a text part for each
 * parameter map entry, then a single file part filled from a file path or, when none is set, from
 * a bitmap compressed to JPEG. Callers set the file details through setFileInfo and optionally
 * setBitmap before Volley asks for the body. Volley gets the body through getBody, which runs
 * writePostBytes and getBoundaryMessage. Reply bytes are gunzipped when they start with the gzip
 * header and parsed with Gson into ApiRespondData of the given class.
 */
package cn.valririo.www.http.faceDetect;

import app.callback.ApiCallback;

import android.graphics.Bitmap;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import app.callback.ApiRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import log.Logger2;

public class ApiRequestValririoFace<T> extends JsonRequest<ApiRespondData<T>> {
    /**
     * The same boundary text separates parts in the body and is declared in getBodyContentType;
     * the two must match or the server cannot split the parts.
     */
    private static final String BOUNDARY = "----------exampleboundary";
    /**
     * Shared default error data; each failing request receives its own object with the same status
     * and messages.
     */
    private static final ApiRespondData ERROR_RESPOND = new ApiRespondData();
    private static final Gson GSON = JsonUtil.getGson();
    private Bitmap bitmap;
    private Class clazz;
    private String fileField;
    private String fileName;
    private String filePath;
    private String fileType;
    /**
     * Seeded in the constructor and returned as is by getHeaders, so entries added by addHeaders
     * are sent too.
     */
    private Map<String, String> header = new HashMap();
    /**
     * Text form fields; getBoundaryMessage iterates it, so it must be non-null by the time getBody
     * runs.
     */
    private Map<String, Object> map;
    private String requestContent;

    static {
        ERROR_RESPOND.setStatus("error");
        ERROR_RESPOND.setMessages(new String[]{"接口出现错误"});
    }

    public ApiRequestValririoFace(String url, Map<String, Object> param, final Class clazz, final ApiCallback listener) {
        super(1, url, null, new Response.Listener<ApiRespondData<T>>() {
            public void onResponse(ApiRespondData<T> response) {
                listener.success(response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Only the copy gets the VolleyError, so the shared static object never holds one
                // request's error.
                ApiRespondData errorRespond = new ApiRespondData();
                errorRespond.setStatus(ApiRequestValririoFace.ERROR_RESPOND.getStatus());
                errorRespond.setMessages(ApiRequestValririoFace.ERROR_RESPOND.getMessages());
                errorRespond.setVolleyError(error);
                Logger2.debug("ApiRequest error = " + error);
                listener.error(errorRespond);
            }
        });
        // Both header values are fixed when the request is built, and retries reuse this map, so
        // they resend the same time stamp and id. The id is a random UUID with its dashes removed,
        // 32 hex characters.
        this.header.put("time-stamp", String.valueOf(System.currentTimeMillis()));
        header.put("RequestId", UUID.randomUUID().toString().replace("-", ""));
        this.map = param;
        this.clazz = clazz;
        setRetryPolicy(ApiRequest.defaultRetryPolicy());
        setShouldCache(false);
    }

    /**
     * Reads the first two bytes to detect gzip; a response body shorter than two bytes is read as
     * plain text.
     */
    private String getRealString(byte[] data) {
        int gzip = 0;
        byte[] head = new byte[2];
        head[0] = data.length > 0 ? data[0] : 0;
        head[1] = data.length > 1 ? data[1] : 0;
        // 8075 == 0x1F8B, the gzip magic header
        if (getShort(head) == 8075) {
            gzip = 1;
        }
        StringBuilder responseData = new StringBuilder();
        try {
            InputStream bis = new ByteArrayInputStream(data);
            if (gzip != 0) {
                bis = new GZIPInputStream(bis);
            }
            // readLine strips line breaks, so a multi-line body is joined into one line; bytes are
            // decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(bis), 1000);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                responseData.append(line);
            }
            bis.close();
        } catch (Exception e) {
            // Any read or gunzip failure returns null, which parseNetworkResponse turns into a
            // ParseError.
            e.printStackTrace();
            return null;
        }
        return responseData.toString();
    }

    /**
     * Writes in a fixed order: part headers, then raw file bytes, then the closing boundary; the
     * file bytes must sit between the two.
     */
    private void writePostBytes(OutputStream out) throws IOException {
        String prefixString = getBoundaryMessage(BOUNDARY,
                this.map, this.fileField, this.fileName, this.fileType);
        String endString = "\r\n--" + BOUNDARY + "--\r\n";
        out.write(prefixString.getBytes());
        //write image data
        if (StringUtil2.isEmpty(filePath)) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                bitmap.recycle();
            }
        } else {
            InputStream is = new FileInputStream(filePath);

            int length;
            //write file bytes
            try {
                // Copies in 256-byte chunks; the finally block closes the file even when a write
                // fails.
                byte[] buffer = new byte[256];
                while ((length = is.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                is.close();
            }
        }

        //写结尾恒为byte
        out.write(endString.getBytes());
    }

    public void setFileInfo(String fileField, String fileName, String filePath, String fileType) {
        this.fileField = fileField;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileType = fileType;
    }

    /**
     * Reads two bytes big-endian; masking the low byte stops sign extension. For the gzip header
     * bytes 0x1F and 0x8B: 31 << 8 = 7936, OR 139 gives 8075.
     */
    private int getShort(byte[] data) {
        return (data[0] << 8) | (data[1] & 255);
    }

    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        String realString = getRealString(response.data);
        if (realString == null) {
            return Response.error(new ParseError());
        }
        ApiRespondData<T> vo;
        Logger2.debug(realString);
        // With a class given, the result field is typed to it. Without one it is parsed as a plain
        // Object and the raw text is kept through setRaw, which the typed path does not do.
        if (clazz != null) {
            vo = fromJson(realString, clazz);
        } else {
            vo = fromJson(realString, Object.class);
            if (vo != null) {
                vo.setRaw(realString);
            }
        }
        if (vo == null) {
            return Response.error(new ParseError(response));
        }
        vo.getErrorCode();
        vo.setRequestJsonStr(filePath);
        return Response.success(vo, HttpHeaderParser.parseCacheHeaders(response));
    }

    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return this.header;
    }

    public String toJson(Class<T> clazz) {
        return GSON.toJson((Object) this, type(ApiRespondData.class, clazz));
    }

    /**
     * Passes a built ParameterizedType so Gson fills the generic result field as clazz instead of
     * a map; the cast back is unchecked.
     */
    public ApiRespondData<T> fromJson(String json, Class clazz) {
        return (ApiRespondData) GSON.fromJson(json, type(ApiRespondData.class, clazz));
    }

    /**
     * Minimal ParameterizedType with no owner type, enough for Gson to resolve ApiRespondData with
     * the given type arguments.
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

    /**
     * putAll replaces entries with the same key, so passing time-stamp or RequestId overrides the
     * values set in the constructor.
     */
    public void addHeaders(HashMap<String, String> headers) {
        this.header.putAll(headers);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Builds everything before the file bytes. With params {a=1} and field image it yields --B, a
     * part named a holding 1, --B again, then the image part's Content-Disposition and
     * Content-Type lines and a blank line. Parts follow the map's iteration order, and null values
     * are written as the text null.
     */
    String getBoundaryMessage(String boundary, Map<String, Object> textParams, String fileField, String fileName, String fileType) {
        StringBuffer res = new StringBuffer("--").append(boundary).append("\r\n");
        for (Map.Entry<String, Object> entry : textParams.entrySet()) {
            String key = entry.getKey();
            res.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n")
                    .append("\r\n").append(entry.getValue()).append("\r\n").append("--").append(boundary).append("\r\n");
        }
        res.append("Content-Disposition: form-data; name=\"").append(fileField).append("\"; filename=\"")
                .append(fileName).append("\"\r\n").append("Content-Type: ").append(fileType).append("\r\n\r\n");
        return res.toString();
    }

    /**
     * An IOException is logged and rethrown, so no partial body is sent.
     */
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            writePostBytes(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }
}
