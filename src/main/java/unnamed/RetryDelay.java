/*
 * Reads how long to wait before the next request from a JSON object's nextRequestWaitMillis field
 * and wraps the value through fromMillis; subclasses expose it via getWaitMillis.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

public abstract class RetryDelay {

    public static RetryDelay fromMillis(long l) {
        return new LogResponse(l);
    }

    public static RetryDelay parse(Reader reader) throws IOException {
        JsonReader jsonReader = new JsonReader(reader);
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                // Other fields are skipped, and the first nextRequestWaitMillis found wins.
                if (!jsonReader.nextName().equals("nextRequestWaitMillis")) {
                    jsonReader.skipValue();
                    continue;
                }
                // Accepts the value as a JSON string or as a number, so "5000" and 5000 both give
                // 5000.
                if (jsonReader.peek() == JsonToken.STRING) {
                    long l = Long.parseLong(jsonReader.nextString());
                    RetryDelay retryDelay = RetryDelay.fromMillis(l);
                    return retryDelay;
                }
                long l = jsonReader.nextLong();
                RetryDelay retryDelay = RetryDelay.fromMillis(l);
                return retryDelay;
            }
            // Reached when the object ends without the field.
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            jsonReader.close();
        }
    }

    public abstract long getWaitMillis();
}
