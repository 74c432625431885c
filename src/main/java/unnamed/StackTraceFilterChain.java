/*
 * Shortens a stack trace to at most maxDepth frames. Traces already within the limit are returned
 * untouched; otherwise the filters are tried in order, and StackTraceTrimmer cuts the result if it
 * is still too long.
 */
package unnamed;

public class StackTraceFilterChain implements StackTraceFilter {

    public final StackTraceFilter[] filters;
    public final StackTraceTrimmer trimmer;
    public final int maxDepth;

    public StackTraceFilterChain(int maxDepth, StackTraceFilter... filters) {
        this.maxDepth = maxDepth;
        this.filters = filters;
        this.trimmer = new StackTraceTrimmer(maxDepth);
    }

    @Override
    public StackTraceElement[] filterTrace(StackTraceElement[] trace) {
        if (trace.length <= maxDepth) {
            return trace;
        }

        StackTraceElement[] current = trace;
        // Each filter is given the original trace, and the loop stops once the latest result is
        // within maxDepth, so later filters are skipped.
        for (StackTraceFilter filter : filters) {
            if (current.length <= maxDepth) {
                break;
            }

            current = filter.filterTrace(trace);
        }

        if (current.length > maxDepth) {
            current = trimmer.trim(current);
        }

        return current;
    }
}
