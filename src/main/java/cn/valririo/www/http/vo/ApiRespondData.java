/*
 * Envelope whose serialized fields are read back through isSuccess, getAllErrorMessage and plain
 * getters, while the transient fields carry the request's own context alongside. Error text comes
 * from the body's messages or message, or from the VolleyError when the request itself failed;
 * getRequestMap turns the sent body back into a map.
 */
package cn.valririo.www.http.vo;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply envelope of the cloud API, filled by Gson: {status, messages, message, errorCode, result,
 * data}. The request sets tag, raw, headers, volleyError, requestType and requestJsonStr.
 */
public class ApiRespondData<T> {
    private String status;
    private String[] messages;
    private String message;
    private Integer errorCode;
    private T result;
    private Object data;

    /**
     * transient keeps Gson from writing or reading these six, so they never come from the reply
     * body.
     */
    private transient String tag;
    private transient String raw;
    private transient Map<String, String> headers;
    private transient VolleyError volleyError;
    private transient Integer requestType;
    private transient String requestJsonStr;

    public boolean isSuccess() {
        // Case-insensitive, so "SUCCESS" passes; a null or any other status gives false.
        return "success".equalsIgnoreCase(status);
    }

    /**
     * The messages joined, else the single message; null when the reply carries neither.
     */
    public String getAllErrorMessage() {
        // Joined with no separator: ["a", "b"] gives "ab"; an empty array falls through to
        // message.
        if (messages != null && messages.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String m : messages) {
                sb.append(m);
            }
            return sb.toString();
        }
        return message;
    }

    public String getVolleyErrorMessage() {
        return getVolleyErrorString(volleyError);
    }

    public static String getVolleyErrorString(VolleyError error) {
        if (error == null) {
            return null;
        }
        // The class name stands in when there is no message, e.g. a TimeoutError with no response
        // gives "TimeoutError".
        String text = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
        if (error.networkResponse != null) {
            // With a response, its status code is prefixed: code 500 and message "x" give "HTTP
            // 500 x".
            text = "HTTP " + error.networkResponse.statusCode + " " + text;
        }
        return text;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        // Writes the same word isSuccess tests, so setSuccess(true) makes isSuccess() true; false
        // stores "error".
        this.status = success ? "success" : "error";
    }

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRaw() {
        return raw;
    }

    public JSONObject getRawJson() throws JSONException {
        // Parses raw afresh on each call and throws JSONException when it is not JSON object text.
        return new JSONObject(raw);
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    public Integer getRequestType() {
        return requestType;
    }

    public void setRequestType(Integer requestType) {
        this.requestType = requestType;
    }

    public String getRequestJsonStr() {
        return requestJsonStr;
    }

    public void setRequestJsonStr(String requestJsonStr) {
        this.requestJsonStr = requestJsonStr;
    }

    /**
     * The body the request sent, as a map; whole numbers as Integer, as the request put them (callers cast them so).
     */
    public Map<String, Object> getRequestMap() {
        // Gson reads every JSON number in a Map as Double by default; this strategy turns whole
        // numbers in int range back into Integer: 5 gives Integer 5, 2.5 stays Double 2.5, and
        // 3000000000 stays Double because the int cast saturates and no longer matches.
        return requestJsonStr == null ? null : new com.google.gson.GsonBuilder().setObjectToNumberStrategy(in -> {
            double number = in.nextDouble();
            return number == (int) number ? (Number) (int) number : (Number) number;
        }).create().fromJson(requestJsonStr, Map.class);
    }
}
