/*
 * Callback whose parsed result is the whole response body read into a String.
 */
package app.net2;

import java.io.IOException;

import okhttp3.Response;

public abstract class HttpCallback extends ResponseCallback<String> {

    @Override
    public String parseResponse(Response response, int requestCode) throws IOException {
        return response.body().string();
    }
}
