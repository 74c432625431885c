/*
 * Turns a value into an HTTP request body by streaming it through a Gson type adapter into an
 * in-memory buffer, then wrapping the buffered bytes as a UTF-8 JSON body with a fixed media type.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Converter;

/** Retrofit's GsonRequestBodyConverter (package-private there): writes a request body as JSON through the adapter. */
public final class GsonRequestConverter<T> implements Converter<T, RequestBody> {
    public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // newJsonWriter applies the Gson instance's writer settings, such as null serialization
        // and HTML escaping, while the adapter decides the shape of the type.
        JsonWriter jsonWriter = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8));
        adapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter into the buffer; reading the bytes before this
        // could miss the tail of the JSON.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
