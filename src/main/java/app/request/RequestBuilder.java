/*
 * Builds an HTTP request whose body is a string: setContent() and setMediaType() store the body
 * and its type, and build() passes them, with the base builder's url, headers, params, tag and
 * callback, to StringBodyRequest.
 */
package app.request;

import okhttp3.MediaType;

import app.http.HttpCall;
import app.http.StringBodyRequest;

public class RequestBuilder extends BaseRequestBuilder<RequestBuilder> {
    private String content;
    private MediaType mediaType;

    @Override
    public HttpCall build() {
        return new StringBodyRequest(url, headers, params, tag, content, mediaType, callback).build();
    }

    /**
     * The setters return this so calls can be chained, and they must run before build() reads the
     * fields.
     */
    public RequestBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public RequestBuilder setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }
}
