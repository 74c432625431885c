/*
 * Plugs Gson into Retrofit: for each request or response body type, it asks the shared Gson for a
 * TypeAdapter and wraps it in a converter. Instances come from create, which rejects a null Gson
 * with a NullPointerException, or from createDefault with a plain Gson.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory {
    public final Gson gson;

    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        if (gson != null) {
            return new GsonConverterFactory(gson);
        }
        throw new NullPointerException("gson == null");
    }

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override // unnamed.BodyConverter.Factory
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Annotations play no part; only the declared type chooses the adapter. For example, a
        // List<User> body gets Gson's adapter for that full generic type.
        TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(type));
        return new GsonRequestConverter<>(this.gson, adapter);
    }

    @Override // unnamed.BodyConverter.Factory
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(type));
        return new GsonResponseConverter<>(this.gson, adapter);
    }
}
