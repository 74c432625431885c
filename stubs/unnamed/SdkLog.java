// Stand-in for the TapPay Direct SDK's logger (the SDK is not a served package): writes to logcat.
package unnamed;

import android.util.Log;

public final class SdkLog {
    private SdkLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
