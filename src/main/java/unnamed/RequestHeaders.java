package unnamed;

import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.Map;

/**
 * HTTP headers for Glide image requests (such as the app's User-Agent), built like Glide's
 * LazyHeaders, which does the work.
 */
public final class RequestHeaders implements Headers {
    private final LazyHeaders headers;

    private RequestHeaders(LazyHeaders headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    public static final class Builder {
        private final LazyHeaders.Builder builder = new LazyHeaders.Builder();

        public Builder addHeader(String key, String value) {
            builder.addHeader(key, value);
            return this;
        }

        public RequestHeaders build() {
            return new RequestHeaders(builder.build());
        }
    }
}
