package unnamed;

import android.util.Log;

/**
 * Records caught exceptions with optional key/value details. log is for expected failures,
 * report for those that should not happen; both end in the log.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Throwable e, Object... details) {
        Log.w(TAG, describe(details), e);
    }

    public static void report(Throwable e, Object... details) {
        Log.e(TAG, describe(details), e);
    }

    public static void reportWithExtras(Throwable e, Object... details) {
        report(e, details);
    }

    public static void logWithDetails(Throwable e, Object... details) {
        log(e, details);
    }

    public static void logWithDetail(Throwable e, Object... details) {
        log(e, details);
    }

    public static void logWithData(Throwable e, Object... details) {
        log(e, details);
    }

    public static void logWithContext(Throwable e, Object... details) {
        log(e, details);
    }

    public static void logException(Throwable e, Object... details) {
        log(e, details);
    }

    public static void logExceptionWithData(Throwable e, Object... details) {
        log(e, details);
    }

    public static void logEvent(Throwable e, Object... details) {
        log(e, details);
    }

    /** Pairs the details as "key: value" lines; an odd last one stands alone. */
    static String describe(Object... details) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < details.length; i += 2) {
            sb.append(details[i]);
            if (i + 1 < details.length) {
                sb.append(": ").append(details[i + 1]);
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
