package unnamed;

/** Crashlytics' stack trace trimming strategy, as {@code StackTraceFilterChain} calls it. */
public interface StackTraceFilter {
    StackTraceElement[] filterTrace(StackTraceElement[] trace);
}
