/*
 * Builds a Mac primitive from a keyset handle after checking that each HMAC entry's output prefix
 * type matches the one derived from its ID requirement; a mismatch aborts with
 * GeneralSecurityException. Mac is reported as both the primitive class and the public primitive
 * class.
 */
package unnamed;

import com.google.crypto.tink.Mac;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.logging.Logger;

public final class MacKeyManager implements PrimitiveFactory2 {

    public static final Logger LOGGER = Logger.getLogger(MacKeyManager.class.getName());
    public static final byte[] DEFAULT_PREFIX = {0};

    public static Logger getLogger() {
        return LOGGER;
    }

    public static byte[] getDefaultPrefix() {
        return DEFAULT_PREFIX;
    }

    @Override
    public final Object createPrimitive(KeysetHandle keysetHandle) throws GeneralSecurityException {
        for (List<KeyEntry> keysetEntry : keysetHandle.getKeyEntries()) {
            for (KeyEntry entry : keysetEntry) {
                if (entry.getPrimitive() instanceof HmacParameters) {
                    HmacParameters hmac = (HmacParameters) entry.getPrimitive();
                    // The expected prefix type comes from the entry's ID requirement, not from its
                    // parameters.
                    OutputPrefixType outputPrefixType = OutputPrefixType.fromIdRequirement(entry.getIdRequirement());
                    // Entries whose primitive is not HmacParameters skip this check entirely.
                    if (!outputPrefixType.equals(hmac.getOutputPrefixType())) {
                        throw new GeneralSecurityException("Mac Key with parameters " + hmac.getKeySize() + " has wrong output prefix (" + hmac.getOutputPrefixType().toString() + ") instead of (" + outputPrefixType.toString() + ")");
                    }
                }
            }
        }
        // Reached only when no HMAC entry failed the prefix check.
        return new HmacPrimitive(keysetHandle, null);
    }

    @Override
    public final Class<Mac> getPrimitiveClass() {
        return Mac.class;
    }

    @Override
    public final Class<Mac> getPublicPrimitiveClass() {
        return Mac.class;
    }
}
