package unnamed;

import java.util.List;

/** A keyset's monitoring information (Tink's MonitoringKeysetInfo), built by {@link MonitoringInfoBuilder}. */
public final class MonitoringInfo implements EncrypterParams {
    public final Object annotations;
    public final List entries;
    public final Integer primaryKeyId;

    public MonitoringInfo(Object annotations, List entries, Integer primaryKeyId) {
        this.annotations = annotations;
        this.entries = entries;
        this.primaryKeyId = primaryKeyId;
    }
}
