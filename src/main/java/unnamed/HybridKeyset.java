package unnamed;

/** The keyset of {@link HybridEncryptWrapper}'s primitives, and whether its use is monitored. */
public interface HybridKeyset extends KeyEntrySet {
    boolean isMonitored();
}
