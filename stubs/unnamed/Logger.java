package unnamed;

/** Crashlytics' Logger (firebase-crashlytics is not served): writes its debug lines to the log. */
public final class Logger {
    public static final Logger DEFAULT_LOGGER = new Logger();

    public static Logger getLogger() {
        return DEFAULT_LOGGER;
    }

    public void d(String text) {
        android.util.Log.d("FirebaseCrashlytics", text);
    }
}
