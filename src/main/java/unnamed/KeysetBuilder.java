/*
 * Converts a KeyEntrySet into MonitoringInfo. It copies the annotations, adds one entry per key
 * across all groups with its mapped state, id and type, sets the primary key id when a primary
 * exists, and then builds. A single key with an unmapped status aborts the whole conversion.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.List;

public final class KeysetBuilder {
    public static final MonitoringSink factory = new DefaultMonitoringSink(null);

    public static MonitoringInfo buildKeyset(KeyEntrySet keysetResults) {
        MonitoringInfoBuilder builder = new MonitoringInfoBuilder();
        builder.setAnnotations(keysetResults.getAnnotations());
        KeyState keyState;
        Iterator groups = keysetResults.getEntryGroups().iterator();
        while (groups.hasNext()) {
            for (KeyEntry key : (List<KeyEntry>) groups.next()) {
                // Status values are offset by 2: status 3 maps to ENABLED, 4 to DISABLED and 5 to
                // DESTROYED. Any other value, such as 2 (which gives case 0), throws.
                switch (key.getStatus() - 2) {
                    case 1:
                        keyState = KeyState.ENABLED;
                        break;
                    case 2:
                        keyState = KeyState.DISABLED;
                        break;
                    case 3:
                        keyState = KeyState.DESTROYED;
                        break;
                    default:
                        throw new IllegalStateException("Unknown key status");
                }
                builder.addEntry(keyState, key.getKeyId(), key.getKeyType());
            }
        }
        if (keysetResults.getPrimary() != null) {
            builder.setPrimaryKeyId(keysetResults.getPrimary().getKeyId());
        }
        // build's checked GeneralSecurityException is rethrown unchecked, so callers need no
        // throws clause.
        try {
            return builder.build();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
