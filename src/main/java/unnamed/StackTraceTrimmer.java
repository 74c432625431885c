package unnamed;

/** Crashlytics' middle-out trimming of a stack trace to at most maxDepth frames (its first and last ones). */
public final class StackTraceTrimmer {
    private final int maxDepth;

    public StackTraceTrimmer(int maxDepth) { this.maxDepth = maxDepth; }

    public StackTraceElement[] trim(StackTraceElement[] trace) {
        if (trace.length <= maxDepth) return trace;
        int tail = maxDepth / 2, head = maxDepth - tail;
        StackTraceElement[] kept = new StackTraceElement[maxDepth];
        System.arraycopy(trace, 0, kept, 0, head);
        System.arraycopy(trace, trace.length - tail, kept, head, tail);
        return kept;
    }
}
