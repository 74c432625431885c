package unnamed;

import android.util.Log;

/** Measurement's logger (play-services-measurement is not served), as {@code UserPropertiesFetcher} calls it: its error level writes the message and its non-null arguments to the log. */
public final class MeasurementLogger {
    public final Level error = new Level(Log.ERROR);

    public Level error() {
        return error;
    }

    /** One log level of the logger. */
    public static final class Level {
        public final int priority;

        public Level(int priority) {
            this.priority = priority;
        }

        public void log(String message, Object arg1, Object arg2, Object arg3) {
            StringBuilder text = new StringBuilder(message);
            String separator = ": ";
            for (Object arg : new Object[] {arg1, arg2, arg3}) {
                if (arg != null) {
                    text.append(separator).append(arg);
                    separator = ", ";
                }
            }
            Log.println(priority, "FA", text.toString());
        }
    }
}
