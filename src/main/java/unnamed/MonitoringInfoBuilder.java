/*
 * Collects a keyset's annotations, one entry per key, and the primary key id through chained
 * setters. build then copies the entries into a MonitoringInfo.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/** Builds a {@link MonitoringInfo} from a keyset's annotations, keys and primary key id (Tink's MonitoringKeysetInfo.Builder). */
public final class MonitoringInfoBuilder {
    public Object annotations;
    public final List entries = new ArrayList();
    public Integer primaryKeyId;

    public MonitoringInfoBuilder setAnnotations(Object annotations) {
        this.annotations = annotations;
        return this;
    }

    public MonitoringInfoBuilder addEntry(KeyState state, int keyId, String keyType) {
        // Each entry is an untyped array of state, key id and key type, in that order; readers
        // must index it the same way.
        entries.add(new Object[] {state, keyId, keyType});
        return this;
    }

    public MonitoringInfoBuilder setPrimaryKeyId(int keyId) {
        this.primaryKeyId = keyId;
        return this;
    }

    public MonitoringInfo build() throws GeneralSecurityException {
        // The entries are copied, so adding more after build leaves the built info unchanged.
        // primaryKeyId stays null if it was never set.
        return new MonitoringInfo(annotations, new ArrayList(entries), primaryKeyId);
    }
}
