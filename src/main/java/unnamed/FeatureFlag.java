package unnamed;

/** Measurement's interface of the synthetic-data-mitigation flag. */
public interface FeatureFlag {
    boolean isEnabled();
}
