package unnamed;

/** WorkManager's Logger (work-runtime is not in the build): tags and writes its lines to the log. */
public final class TaggedLogger {
    public static final TaggedLogger INSTANCE = new TaggedLogger();

    public static String makeTag(String tag) {
        return "WM-" + tag;
    }

    public static TaggedLogger get() {
        return INSTANCE;
    }

    public void log(String tag, String message, Throwable... errors) {
        android.util.Log.d(tag, message, errors.length > 0 ? errors[0] : null);
    }
}
