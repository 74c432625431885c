package unnamed;

import android.util.Log;

/** firebase-perf's logger (AndroidLogger), as its copies here call it. */
public final class PerfLogger {
    private static final PerfLogger INSTANCE = new PerfLogger();

    public static PerfLogger getInstance() { return INSTANCE; }

    public void warn(String message) { Log.w("FirebasePerformance", message); }
}
