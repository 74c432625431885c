/*
 * Holds final references to an HTTP status code, a header list, a content length and an optional
 * body stream.
 */
package unnamed;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class HttpResponse {
    public final int statusCode;
    public final List<Header> headers;
    public final int contentLength;
    public final InputStream body;

    /**
     * Used for responses without a body: the content length becomes -1 and the body becomes null.
     */
    public HttpResponse(int statusCode, List<Header> headers) {
        this(statusCode, headers, -1, null);
    }

    public final InputStream getBody() {
        return body;
    }

    public final int getContentLength() {
        return contentLength;
    }

    /**
     * Returns a read-only view of the stored list. Callers cannot modify it, but changes made
     * through the original list reference still show through.
     */
    public final List<Header> getHeaders() {
        return Collections.unmodifiableList(headers);
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public HttpResponse(int statusCode,
                        List<Header> headers,
                        int contentLength,
                        InputStream body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.body = body;
    }
}
