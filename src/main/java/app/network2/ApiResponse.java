/*
 * Wraps a JSON response body and reads the server's status, error code, error messages and result
 * fields from it. checkResultCode decides success from the status field, and getErrorMessage
 * builds the text shown to the user on failure.
 */
package app.network2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    protected JSONObject json;
    /**
     * Starts at 1, meaning failure, and is set by checkResultCode. It becomes 0 only when status
     * equals success, ignoring case.
     */
    private int resultCode = 1;

    public ApiResponse(String resultData) {
        try {
            if (resultData == null) {
                json = new JSONObject("");
            } else {
                json = new JSONObject(resultData);
            }
        } catch (JSONException e) {
            // Invalid JSON is only printed and leaves json null. The getters that check json for
            // null then fall back to their defaults.
            e.printStackTrace();
        }
    }

    /**
     * Returns the errorCode field, or a fixed fallback number when the body lacks that field.
     */
    public int getErrorCode() {
        if (json != null && json.has("errorCode")) {
            return json.optInt("errorCode");
        }
        return -65454;
    }

    /**
     * Gives null when the body has no status field. Otherwise the entries of a messages array are
     * joined with no separator, so ["a","b"] gives ab. Failing that, it uses the message field, or
     * else a default error text.
     */
    public String getErrorMessage() {
        if (json != null && json.has("status")) {
            if (this.json.has("messages")) {
                JSONArray msgArray = this.json.optJSONArray("messages");
                StringBuffer sb = new StringBuffer(200);
                try {
                    for (int i = 0; i < msgArray.length(); i++) {
                        sb.append(msgArray.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return sb.toString();
            } else if (this.json.has("message")) {
                return this.json.optString("message", "出现错误！");
            }
            return "出现错误！";
        }
        return null;
    }

    public int checkResultCode() {
        if (json != null && json.has("status")) {
            String status = this.json.optString("status", "error");
            resultCode = status.equalsIgnoreCase("success") ? 0 : 1;
            return resultCode;
        }
        // A missing status field, or an unparsed body, counts as failure.
        resultCode = 1;
        return resultCode;
    }

    /**
     * Reads result.voice, returning null when the voice key is absent.
     */
    public String getVoice() {
        if (json.has("result")) {
            JSONObject result = json.optJSONObject("result");
            if (result.has("voice")) {
                return result.optString("voice");
            }
        }
        return null;
    }


    @Override
    public String toString() {
        return json.toString();
    }
}
