package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converts request and response bodies through one parser, looking up an adapter per full Type.
 */
public final class GsonConverterFactory extends BodyConverter.Factory {
    public final GsonParser gson;

    public static GsonConverterFactory createDefault() {
        return create(new GsonParser());
    }

    /**
     * A null parser is rejected here, so gson is never null afterwards.
     */
    public static GsonConverterFactory create(GsonParser gson) {
        if (gson != null) {
            return new GsonConverterFactory(gson);
        }
        throw new NullPointerException("gson == null");
    }

    public GsonConverterFactory(GsonParser gson) {
        this.gson = gson;
    }

    @Override // unnamed.BodyConverter.Factory
    public BodyConverter<?, HttpRequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, RestClient retrofit) {
        JsonTypeAdapter adapter = this.gson.getAdapter(GsonTypeToken.get(type));
        return new GsonRequestConverter<>(this.gson, adapter);
    }

    @Override // unnamed.BodyConverter.Factory
    public BodyConverter<HttpResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, RestClient retrofit) {
        JsonTypeAdapter adapter = this.gson.getAdapter(GsonTypeToken.get(type));
        return new GsonResponseConverter<>(this.gson, adapter);
    }
}
