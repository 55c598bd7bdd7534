package app.printer3;

import com.android.volley.VolleyError;

/**
 * Result of a cloud printer request: the response body, or the error (null when the server
 * answered) with the message or body text.
 */
public interface PrintCallback {
    void onSuccess(String response);

    void onFailure(VolleyError error, String message);
}
