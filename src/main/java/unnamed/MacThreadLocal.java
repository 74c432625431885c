/*
 * Gives each thread its own Mac, created on that thread's first get() from the algorithm and key
 * in the shared HmacConfig, because a single Mac instance keeps state for each computation.
 */
package unnamed;

import com.google.crypto.tink.subtle.EngineFactory;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;

public final class MacThreadLocal extends ThreadLocal {
    public final HmacConfig params;

    public MacThreadLocal(HmacConfig config) {
        this.params = config;
    }

    @Override // java.lang.ThreadLocal
    public final Mac initialValue() {
        try {
            Mac mac = (Mac) EngineFactory.MAC.getInstance(HmacConfig.getAlgorithm(this.params));
            mac.init(HmacConfig.getKey(this.params));
            return mac;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
