package unnamed;

/** Measurement's interface of the log-event-and-bundle-v2 flag. */
public interface LogEventAndBundleV2Flags {
    boolean getLogEventAndBundleV2Enabled();
}
