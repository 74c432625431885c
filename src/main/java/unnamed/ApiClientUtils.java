package unnamed;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Argument checks of the Play services copies, done by Play services' Preconditions.
 */
public final class ApiClientUtils {
    private ApiClientUtils() {
    }

    public static <T> T checkNotNull(T value) {
        return Preconditions.checkNotNull(value);
    }

    public static <T> T checkNotNull(T value, Object message) {
        return Preconditions.checkNotNull(value, message);
    }

    /** Another name for checkNotNull(value, message). */
    public static <T> T checkNotNullWithMessage(T value, Object message) {
        return Preconditions.checkNotNull(value, message);
    }

    /** Another name for checkNotNull(value). */
    public static <T> T checked(T value) {
        return Preconditions.checkNotNull(value);
    }

    public static String checkNotEmpty(String value) {
        return Preconditions.checkNotEmpty(value);
    }

    public static void checkState(boolean expression, Object message) {
        Preconditions.checkState(expression, message);
    }
}
