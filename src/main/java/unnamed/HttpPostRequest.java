package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

/**
 * One form POST made on the calling thread: the fields (none when null) are sent url-encoded and
 * execute returns the response body.
 */
public class HttpPostRequest {
    public Context context;
    public String url;
    public Map<String, String> formData;
    public int timeout = 12000;

    public HttpPostRequest(Context context, String url, Map<String, String> formData) {
        this.context = context;
        this.url = url;
        this.formData = formData;
    }

    /** Connect and read limit in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String execute() throws IOException {
        SimpleHttpClient client = new SimpleHttpClient();
        client.postFormEncoded(url, formData, timeout);
        return client.getResponseBody();
    }
}
