package unnamed;

import java.security.Key;

/** An HMAC's algorithm name and key, which {@link MacThreadLocal} inits each thread's Mac with (Tink's PrfHmacJce). */
public final class HmacConfig {
    public final String algorithm;
    public final Key key;

    public HmacConfig(String algorithm, Key key) {
        this.algorithm = algorithm;
        this.key = key;
    }

    public static String getAlgorithm(HmacConfig config) {
        return config.algorithm;
    }

    public static Key getKey(HmacConfig config) {
        return config.key;
    }
}
