package unnamed;

import android.os.Looper;

/**
 * Thread checks of the flags ({@link RefreshableFlag}).
 */
public final class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
