package unnamed;

import android.util.Log;

/**
 * Debug messages of the app, written to the Android log.
 */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
